/*
 * Drives the built-in browser, the web home tab, link collection, the single-page viewer, the
 * discover tab and thunder and magnet downloads, with Robolectric and the server from
 * ServerApplication. WebView does not load pages under Robolectric, so `visit` calls the view's
 * own clients in the order a real load would. Starts made with the application context are read
 * from the application's shadow by `nextStarted`. `setUp` waits for the web search config, because
 * the browser searches with that engine.
 */
package com.galvivo.module.web;

import static app.testing.ServerApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.playrecord.TagStore;
import app.testing.ServerApplication;
import app.utils.ConfigManager;
import app.utils.TimeFormatter;

import com.dandanaixc.android.R;
import com.galvivo.MainTabActivity;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.card.WebFavoriteCardImpl;
import com.galvivo.download.DownloadTask2;
import com.galvivo.module.FragmentDiscover;
import com.galvivo.module.download.FragmentThunder;
import com.galvivo.module.download.Navigator;
import com.galvivo.module.player.HorizontalPlayerActivity;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.plugin.provider.ServiceLocator;
import com.galvivo.request.utils.AppConfig;
import com.galvivo.third.web.ActivityCommonWeb;
import com.galvivo.third.web.HiveWebView;
import com.galvivo.views.BirdCommentActivitySingleTop;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The built-in browser, the single-page viewer, the discover web tab and thunder downloads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApplication.class)
public class WebJobsTest {
    private Application app;
    private String page;

    @Before
    public void setUp() {
        // `config.web.search` must be loaded first, since the searches below turn typed words into
        // URLs on the configured engine.
        await(() -> ConfigManager.getInstance().getConfigItem("config.web.search") != null);
        app = RuntimeEnvironment.getApplication();
        page = ServerApplication.server().getUrl() + "/static/index.html";
    }

    /**
     * Unlike the search tests' helper, this walk also collects text from hidden views. Visibility
     * of the listed text is not checked here.
     */
    private static void texts(View view, List<String> into) {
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

    /**
     * Pops the oldest activity started with the application as context, and returns null if
     * nothing was started.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The WebView engine's part under Robolectric: the page starts, gets its title and finishes. */
    private static void visit(HiveWebView webView, String url, String title) {
        // Calls start, title and finish in the order a real load reports them, so the activity
        // records history and title as it would for a page that loaded.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, title);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
    }

    @Test
    public void browserRecordsHistoryKeepsFavouritesAndSearchesWithTheConfiguredEngine() {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityWeb.startWithUrl(caller, page);
        ActivityWeb activity = Robolectric.buildActivity(ActivityWeb.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        HiveWebView webView = activity.findViewById(R.id.web_view);
        assertEquals(page, webView.getUrl());
        // The name of the configured search engine is shown in the browser bar.
        assertEquals("站内", ((TextView) activity.findViewById(R.id.tv_serach_name)).getText().toString());
        visit(webView, page, "Index page");

        activity.findViewById(R.id.iv_history).performClick();
        Intent historyIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityWebHistory.class.getName(), historyIntent.getComponent().getClassName());
        ActivityWebHistory history = Robolectric.buildActivity(ActivityWebHistory.class, historyIntent).setup().get();
        View historyList = history.findViewById(R.id.web_history_layout);
        // The history screen fills its list asynchronously, so the test waits for the title before
        // checking the URL.
        await(() -> texts(historyList).contains("Index page"));
        assertTrue(texts(historyList).contains(page));

        visit(webView, page, "Index page");
        View favourite = activity.findViewById(R.id.iv_favorite);
        favourite.performClick();
        assertTrue(favourite.isSelected());
        // Adding a `WebHomeLayout` to the activity shows the bookmark list, where the new
        // favourite and the built-in home entry must appear.
        WebHomeLayout home = new WebHomeLayout(activity);
        activity.addContentView(home, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        await(() -> texts(home).contains(page));
        assertTrue(texts(home).contains("本站首页"));
        favourite.performClick();
        // A second tap on the star removes the favourite and clears the selection.
        assertTrue(!favourite.isSelected());

        EditText input = activity.findViewById(R.id.edit_url);
        input.setText("Moon");
        // 3 is `EditorInfo.IME_ACTION_SEARCH`, so this stands for the keyboard's search key.
        input.onEditorAction(3);
        // The typed word is appended to the engine's page as `?q=Moon`.
        assertEquals(page + "?q=Moon", webView.getUrl());
        // The keyword must be the last of up to 100 saved tags.
        assertEquals("Moon", TagStore.listTags(100).get(TagStore.listTags(100).size() - 1).getKeyword());
    }

    @Test
    public void theWebTabShowsItsHomeWithBookmarksAndHotWordsAddsABookmarkAndItsSearchBarSearchesWithTheEngine() {
        ServerApplication.server().store.config.getAsJsonObject("config.home.tabs.v4").add("discover3",
                JsonParser.parseString("{\"tag\": \"f4\", \"name\": \"浏览器\", \"enable\": true, \"open\": false}"));
        ((ServerApplication) app).onServerUrlSet();
        await(() -> AppConfig.getHomeTabs().size() == 4);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainTabActivity.class);
        ActivityController<MainTabActivity> mainPage = Robolectric.buildActivity(MainTabActivity.class, launcher).setup();
        MainTabActivity main = mainPage.get();
        main.findViewById(R.id.main_tab_bar).findViewWithTag("f4").performClick();
        // The tab's fragment is found by the same tag as its tab-bar button.
        View home = main.getSupportFragmentManager().findFragmentByTag("f4").requireView();
        await(() -> texts(home).contains("本站首页") && texts(home).contains("明月往事"));

        String added = ServerApplication.server().getUrl() + "/static/user_role_v2.html";
        home.findViewById(R.id.layout_add_favorite).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_content)).setText(added);
        // Submitting the dialog adds the typed URL as a bookmark, which must then show on the
        // home.
        dialog.findViewById(R.id.tv_btn_submit).performClick();
        await(() -> texts(home).contains(added));
        ServerApplication.find(home, WebFavoriteCardImpl.class).stream().filter(card -> texts(card).contains(added))
                .findFirst().get().performClick();
        // A bookmark card opens the browser with its URL in the `url` extra.
        assertEquals(added, nextStarted().getStringExtra("url"));

        // A non-zero height shows that the search bar has been laid out on the tab.
        assertTrue(home.findViewById(R.id.layout_search).getHeight() > 0);
        home.findViewById(R.id.layout_search).performClick();
        // The home is paused because the browser comes to the front. `mainPage.resume()` later
        // brings it back.
        mainPage.pause();
        ActivityWeb browser = Robolectric.buildActivity(ActivityWeb.class, nextStarted()).setup().get();
        EditText input = browser.findViewById(R.id.edit_url);
        // The browser opened from the home's search bar starts with focus on the address input.
        assertTrue(input.hasFocus());
        input.setText("明月往事");
        input.onEditorAction(3);
        String searched = page + "?q=明月往事";
        HiveWebView webView = browser.findViewById(R.id.web_view);
        assertEquals(searched, webView.getUrl());

        visit(webView, searched, "明月往事");
        browser.findViewById(R.id.iv_favorite).performClick();
        TimeZone zone = TimeZone.getDefault();
        // Moves the default zone 90 minutes ahead (90 × 60000 = 5,400,000 ms) so that the clock
        // text differs from what the home showed before.
        TimeZone.setDefault(new SimpleTimeZone(zone.getRawOffset() + 90 * 60000, "away")); // the clock reads otherwise now
        try {
            String now = TimeFormatter.getCurrentTime();
            mainPage.resume(); // back from the browser: the home shows the new bookmark and the time now
            await(() -> texts(home).contains(searched));
            // Either the time read before the resume or the time read now is accepted, which
            // covers the minute turning over in between.
            assertTrue(List.of(now, TimeFormatter.getCurrentTime()).contains(texts(home.findViewById(R.id.header_timer)).get(0)));
            main.findViewById(R.id.main_tab_bar).findViewWithTag("f0").performClick();
            // The zone is restored while the tab is away, so the time shown on return must match
            // the restored clock.
            TimeZone.setDefault(zone);
            String then = TimeFormatter.getCurrentTime();
            main.findViewById(R.id.main_tab_bar).findViewWithTag("f4").performClick(); // the tab shown again: the time now
            assertTrue(List.of(then, TimeFormatter.getCurrentTime()).contains(texts(home.findViewById(R.id.header_timer)).get(0)));
        } finally {
            // Runs even after a failed assertion, so later tests keep the JVM's original zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void mediaLinksOfThePageArePoppedAndPageLinksStayInTheBrowser() {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityWeb.startWithUrl(caller, page);
        ActivityWeb activity = Robolectric.buildActivity(ActivityWeb.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        HiveWebView webView = activity.findViewById(R.id.web_view);
        visit(webView, page, "Index page");
        View pops = activity.findViewById(R.id.pop_layout);
        String media = ServerApplication.server().getUrl() + "/media/a/index.m3u8";
        String scanned = ServerApplication.server().getUrl() + "/media/b/film.mp4";

        // The client must take over the media URL (true) and must let the page link load in the
        // WebView (false).
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, media));
        assertTrue(!shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, page + "?p=2"));
        String bare = ServerApplication.server().getUrl() + "/media/c/clip.m3u8";
        // The HTML scan must find both the link in the `href` and the bare URL in the paragraph
        // text.
        UrlCollector.getInstance().processHTML("<html><a href=\"" + scanned + "\">film</a><p>" + bare + "</p></html>");
        await(() -> texts(pops).contains(media) && texts(pops).contains(scanned) && texts(pops).contains(bare));
        assertTrue(!texts(pops).contains(page + "?p=2"));
    }

    @Test
    public void commonWebViewerLoadsItsUrlAndShowsThePageWhenLoaded() {
        String role = ServerApplication.server().getUrl() + "/static/user_role_v2.html";
        ActivityCommonWeb.start(app, role);
        ActivityCommonWeb activity = Robolectric.buildActivity(ActivityCommonWeb.class, nextStarted()).setup().get();
        HiveWebView webView = activity.findViewById(com.galvivo.third.R.id.E);
        assertEquals(role, webView.getUrl());
        assertEquals(View.INVISIBLE, webView.getVisibility());
        visit(webView, role, "会员权益");
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals("会员权益", ((TextView) activity.findViewById(com.galvivo.third.R.id.D)).getText().toString());
    }

    @Test
    public void discoverTabOpensTheConfiguredPage() {
        CommonFragmentActivity.startFragment(app, FragmentDiscover.class);
        CommonFragmentActivity activity = Robolectric.buildActivity(CommonFragmentActivity.class, nextStarted()).setup().get();
        HiveWebView webView = activity.findViewById(R.id.web_view);
        // The discover tab loads the configured page on creation, without any click.
        assertEquals(page, webView.getUrl());
    }

    @Test
    public void thunderLinkOfAServerMediaFileDownloadsAndAMagnetFails() {
        IThunderProvider provider = ServiceLocator.getInstance().getProvider(IThunderProvider.class);
        // Takes the path of the first video of drama 101 from the server's store, so the link
        // points at a file the server serves.
        String path = ServerApplication.server().store.drama(101).getAsJsonArray("videos").get(0).getAsJsonObject()
                .get("path").getAsString();
        String media = ServerApplication.server().getUrl() + "/media/" + path + "/seg0.ts";
        String thunder = "thunder://" + Base64.getEncoder().encodeToString(("AA" + media + "ZZ").getBytes(StandardCharsets.UTF_8));

        FragmentThunder.start2(app);
        Intent intent = nextStarted().setData(Uri.parse(thunder));
        // The manifest must resolve the intent with the thunder link as its data, so a link opened
        // from outside reaches this screen.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        FragmentActivity activity = Robolectric.buildActivity(BirdCommentActivitySingleTop.class, intent).setup().get();
        FragmentThunder screen = (FragmentThunder) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Waits until exactly one task is in the done state.
        await(() -> provider.queryTaskByStatus(DownloadTask2.STATUS_DONE).size() == 1);
        DownloadTask2 done = provider.queryTaskByStatus(DownloadTask2.STATUS_DONE).get(0);
        // The downloaded size must be 188 × 16 = 3008 bytes.
        assertEquals(188 * 16, done.getDownloadedSize());
        activity.findViewById(R.id.tv_sub_title_2).performClick();
        // After this tap, the fragment's items hold exactly the finished task.
        await(() -> screen.getItems().size() == 1);
        assertEquals(done, screen.getItems().get(0).getData());
        await(() -> !ServerApplication.find(screen.requireView(), AbsCardItemView.class).isEmpty());
        ServerApplication.find(screen.requireView(), AbsCardItemView.class).get(0).performClick();
        Intent played = nextStarted();
        assertEquals(HorizontalPlayerActivity.class.getName(), played.getComponent().getClassName());
        // The player is given the task's local file path, not the remote URL.
        assertEquals(done.getLocalPath(), played.getStringExtra("url"));
        // Building the player from this intent checks that it gets through creation with a local
        // file.
        Robolectric.buildActivity(HorizontalPlayerActivity.class, played).setup();

        assertTrue(Navigator.handleUri(activity, "magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567&dn=film"));
        // The magnet link creates a failed task whose name is taken from the link's `dn`
        // parameter.
        DownloadTask2 magnet = provider.queryTaskByStatus(DownloadTask2.STATUS_FAILED).get(0);
        assertEquals("film", magnet.getName());
    }
}
