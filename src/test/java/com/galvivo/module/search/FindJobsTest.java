/*
 * Drives the app's search screen, hot actor and tag lists, find pager, planet feed and home "more"
 * link through Robolectric, with data served by the server that ServerApplication runs. Each test
 * starts its screen from the plain `caller` activity and uses `started` to build the activity from
 * the intent that the start call recorded. Because results arrive asynchronously, the tests poll
 * with `ServerApplication.await` until server text shows up, then assert. The `texts` helpers
 * collect visible text, `clickable` finds a wired-up view by id, and `inHistory` reads the saved
 * search keywords. `setUp` must finish before a test so that requests reach that server's URL.
 */
package com.galvivo.module.search;

import static app.testing.ServerApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.db.model.SearchRecord;
import app.net.HostManager;
import app.playrecord.SearchHistory;
import app.testing.ServerApplication;
import app.utils.ConfigManager;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.card.SearchMovieCardImpl;
import com.galvivo.MainTabActivity;
import com.galvivo.module.ActivityFilter;
import com.galvivo.module.FragmentPlanet;
import com.galvivo.module.feed.ActivityMoreMovieList;
import com.galvivo.module.feed.ActivityTagsAndActors;
import com.galvivo.module.feed.FragmentTopics;
import com.galvivo.module.player.PlayDetailActvity;
import com.galvivo.module.find.FragmentFindHost;
import com.galvivo.module.find.FragmentFindRandomPagerList;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.utils.PreloadManager;
import com.galvivo.views.MovieInfoDialog;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.AbsStatefulLayout.State;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Search, hot actors and tags, the "find" pager, the planet feed, started as the app starts them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApplication.class)
public class FindJobsTest {

    /** A page of the app to start the screens from (their starters need an Activity context). */
    private Activity caller;

    @Before
    public void setUp() {
        // `setup()` takes the activity through creation to a resumed state. Its shadow records
        // every activity started with it as the context, and `started` reads that record.
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Waits until the host manager's base URL is the test server's URL. Without this wait, the
        // first requests of a test could go to a different host.
        await(() -> HostManager.getInstance().getBaseUrl().equals(ServerApplication.server().getUrl()));
    }

    /**
     * Walks the tree depth-first, adding a view's own text before its children's text, in
     * child-index order. Empty texts are skipped.
     */
    private static void texts(View view, List<String> into) {
        // Any view that is not VISIBLE (INVISIBLE or GONE) ends the walk for its whole subtree, so
        // text on a hidden page or tab is never collected, even when the child view itself is
        // VISIBLE.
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

    /** The first shown view with one of these ids that reacts to a click. */
    private static View clickable(View view, int... ids) {
        // Does a pre-order search and returns the first match. A view matches when its id is any
        // of `ids` and it has a click listener. Hidden subtrees are skipped, and the search
        // returns null when nothing matches. For example, with `tv_more` GONE and a visible
        // `tv_more_2` that has a listener, the result is `tv_more_2`.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        for (int id : ids) {
            // The listener check means a link that is laid out but not yet wired does not count,
            // so the home test keeps waiting instead of clicking a dead view.
            if (view.getId() == id && view.hasOnClickListeners()) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i), ids);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> into = new ArrayList<>();
        texts(view, into);
        return into;
    }

    /** Builds the activity the last start call asked for, from its own intent. */
    private <T extends Activity> T started(Class<T> type) {
        // Pops the oldest intent that was started from `caller`. Each start call is followed by
        // exactly one `started`, so the recorded queue stays in step with the tests.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static boolean inHistory(String keyword) {
        // Scans the whole saved history for an exact key match. An empty history gives false.
        for (SearchRecord record : SearchHistory.getAll()) {
            if (keyword.equals(record.getKey())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void searchBarKeywordListsTheServersMatchesInTabsOfTheHomeCategoriesAndTheWebSitesAndKeepsIt() throws Exception {
        // A launcher intent makes the home start the way a first launch does, which loads the
        // categories that the search tabs are built from.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(caller, MainTabActivity.class);
        ActivityController<MainTabActivity> home = Robolectric.buildActivity(MainTabActivity.class, launcher).setup();
        await(() -> PreloadManager.INSTANCE.peekCateList() != null && ConfigManager.getInstance().getConfigItem("config.search.web") != null);
        // The home is paused, stopped and destroyed, so only the search screen is live for the
        // rest of the test.
        home.pause().stop().destroy();
        ActivitySearch.start(caller);
        ActivitySearch activity = started(ActivitySearch.class);
        View content = activity.findViewById(R.id.layout_content);
        ((EditText) activity.findViewById(R.id.edit_search)).setText("明月");
        activity.findViewById(R.id.tv_search).performClick();
        await(() -> texts(content).contains("明月往事"));
        assertFalse(texts(content).contains("孤岛密码"));
        // a long press on a result shows the drama's info and, when the finger lifts, opens nothing more
        View result = ServerApplication.find(content, SearchMovieCardImpl.class).get(0);
        shadowOf(activity).clearNextStartedActivities();
        // The DOWN and UP events share this down time, and the UP event's time is 1000 ms later.
        long pressed = SystemClock.uptimeMillis();
        result.onTouchEvent(MotionEvent.obtain(pressed, pressed, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the main looper by one second, which is longer than the platform's long-press
        // timeout, lets the long-press callback fire before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        result.onTouchEvent(MotionEvent.obtain(pressed, pressed + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MovieInfoDialog);
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();
        // The keyword is saved off the main path, so the test waits for it rather than asserting
        // at once.
        await(() -> inHistory("明月"));

        View titles = activity.findViewById(R.id.layout_title_scroller);
        // The titles must appear in this exact order, as visible texts of the title scroller.
        assertEquals(List.of("精选", "电影", "电视剧", "综艺", "动漫", "站内网页"), texts(titles));
        // `getTouchables` lists the touchable views in the row. Only the `SearchTitleView` whose
        // text includes the web tab's title is clicked.
        for (View title : titles.getTouchables()) {
            if (title instanceof SearchTitleView && texts(title).contains("站内网页")) {
                title.performClick();
            }
        }
        // The expected URL is the server URL, then `/static/index.html?q=`, then the keyword
        // encoded as UTF-8. Each of the two CJK characters is three bytes in UTF-8, so the query
        // has six `%XX` escapes.
        String page = ServerApplication.server().getUrl() + "/static/index.html?q=" + URLEncoder.encode("明月", "UTF-8");
        // The WebView only exists after the web tab is chosen, so the null check comes before the
        // cast and the URL comparison.
        await(() -> content.findViewById(R.id.web_view) != null && page.equals(((WebView) content.findViewById(R.id.web_view)).getUrl()));
        // A real HTTP request checks that the server answers this page with status 200, not just
        // that the WebView was pointed at it.
        assertEquals(200, ((HttpURLConnection) new URL(page).openConnection()).getResponseCode());
        PreloadManager.INSTANCE.clearCateList(); // the next home of this JVM loads its tags as a first start does
    }

    @Test
    public void hotActorsAndTagsListTheConfiguredEntries() throws Exception {
        // Waits for the `config.index.tags` entry, which both the actor and tag pages list.
        await(() -> ConfigManager.getInstance().getString("config.index.tags", null) != null);
        ActivityTagsAndActors.start(caller, 0);
        ActivityTagsAndActors actors = started(ActivityTagsAndActors.class);
        List<String> shown = texts(actors.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("热门演员列表", "陈夏", "王南")));
        assertEquals("陈夏", tapped(actors, "陈夏").get("searchActor"));

        ActivityTagsAndActors.start(caller, 1);
        ActivityTagsAndActors tags = started(ActivityTagsAndActors.class);
        shown = texts(tags.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("热门频道列表", "电视剧", "动漫")));
        assertEquals("动漫", tapped(tags, "动漫").get("searchTag"));

        SwipeRefreshLayout refresh = tags.findViewById(R.id.layout_refresh);
        // Reads SwipeRefreshLayout's private `mListener` field by reflection, because
        // `setRefreshing(true)` called from code does not notify the listener. Calling `onRefresh`
        // directly stands for a real pull.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true); // pulled down: the spinner turns and the page is told
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // Passes only when the page has stopped the spinner itself and still shows its entries
        // after reloading.
        await(() -> !refresh.isRefreshing() && texts(tags.getWindow().getDecorView()).containsAll(List.of("电视剧", "动漫")));
    }

    /** Taps the card showing this text and returns the filter parameters of the list it opens. */
    private static Map<?, ?> tapped(Activity activity, String text) {
        // `FIND_VIEWS_WITH_TEXT` collects views whose text contains `text`, and the first one
        // found is used.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View card = found.get(0);
        // Climbs from the text view to the nearest ancestor with a click listener, so the tap
        // lands on the card and not on its label. This relies on some ancestor being clickable.
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        // The start is read from the tapped activity's own shadow, because the card starts the
        // list with that activity as context.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityFilter.class.getName(), next.getComponent().getClassName());
        // The filter parameters travel as one serializable extra, read back here as a map.
        return (Map<?, ?>) next.getSerializableExtra("baseParams");
    }

    @Test
    public void topicsPageOpensOnItsList() {
        CommonFragmentActivity.open(caller, FragmentTopics.class);
        StatefulLayout state = started(CommonFragmentActivity.class).findViewById(R.id.layout_state);
        // The state is checked right after `setup()` with no wait, so the topics list must already
        // be in content state once the activity is resumed.
        assertEquals(State.CONTENT, state.getState());
    }

    @Test
    public void findPagerOpensOnItsNewReleasesPage() {
        CommonFragmentActivity.open(caller, FragmentFindHost.class);
        CommonFragmentActivity activity = started(CommonFragmentActivity.class);
        View root = activity.getWindow().getDecorView();
        // The new-releases page is the pager's first page, so its data appearing shows that the
        // pager opened on it.
        await(() -> texts(root).contains("明月往事"));
        assertTrue(texts(root).containsAll(List.of("新片", "热点", "排行", "发现")));

        ViewPager pager = root.findViewById(R.id.view_pager);
        // Page 2 holds the rankings, and its four period tabs must appear once it is selected.
        pager.setCurrentItem(2);
        await(() -> texts(root).containsAll(List.of("日榜", "周榜", "月榜", "总榜")));
        pager.setCurrentItem(3);
        // The random-list fragment is a child of the first top-level fragment, the pager host, so
        // it is looked up in that fragment's child manager.
        Fragment random = activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()
                .stream().filter(f -> f instanceof FragmentFindRandomPagerList).findFirst().get();
        await(() -> !((FragmentFindRandomPagerList) random).getDataList().isEmpty());
        List<Integer> shown = new ArrayList<>();
        ((FragmentFindRandomPagerList) random).getDataList().forEach(card -> shown.add(((DramaBean) card.getData()).getId()));
        List<Integer> catalogue = new ArrayList<>();
        // `store.find(0, null)` gives the catalogue in the server's own order, used as the
        // unshuffled reference.
        ServerApplication.server().store.find(0, null).forEach(d -> catalogue.add(d.get("id").getAsInt()));
        // Only a prefix as long as the shown list is compared. For example, with 10 cards shown,
        // the first 10 catalogue ids must differ from the shown ids in order.
        assertNotEquals(catalogue.subList(0, shown.size()), shown); // shuffled, as the page asks with randomEnable=true
    }

    @Test
    public void planetFeedListsTheMostWatchedAndItsCardOpensTheDrama() {
        // Picks the drama with the highest `like` count straight from the server's store, as the
        // card the feed should put first.
        JsonObject top = ServerApplication.server().store.dramas.values().stream()
                .max(Comparator.comparingInt((JsonObject d) -> d.get("like").getAsInt())).get();
        CommonFragmentActivity.open(caller, FragmentPlanet.class);
        CommonFragmentActivity activity = started(CommonFragmentActivity.class);
        View root = activity.getWindow().getDecorView();
        await(() -> texts(root).contains(top.get("name").getAsString()));
        // `findViewById` returns the first `tv_name` in the tree, which must be the large top
        // card's name.
        View name = root.findViewById(R.id.tv_name);
        assertEquals(top.get("name").getAsString(), ((TextView) name).getText().toString());

        root.findViewById(R.id.layout_wrapper).performClick(); // the first (large) card's poster
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayDetailActvity.class.getName(), play.getComponent().getClassName());
        // 0 is the default for a missing extra, so a start without the drama id fails the
        // comparison.
        assertEquals(top.get("id").getAsInt(), play.getIntExtra(PlayDetailActvity.EXTRA_DRAMA_ID, 0));

        FragmentPlanet planet = (FragmentPlanet) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Index 0 is the large top card, so indexes 1 and 2 are the first two planet cards.
        CardItem first = planet.getItems().get(1);
        CardItem second = planet.getItems().get(2);
        RecyclerView list = root.findViewById(R.id.recycler_view);
        root.findViewById(R.id.iv_dislike).performClick(); // on the first planet card: it leaves the feed
        // The dislike removes the card from the items at once, before the looper runs.
        assertFalse(planet.getItems().contains(first));
        shadowOf(Looper.getMainLooper()).idle();
        // After the idle, position 1 holds the former second card.
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.iv_like).performClick(); // the next one stays and the feed moves on past it
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(second, planet.getItems().get(1));
        assertEquals(2, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        CardItem onTop = planet.getItems().get(2);
        CardItem next = planet.getItems().get(3);
        // Positions 2 and 3 are both laid out. A dislike on 3 must remove only that card and leave
        // the card at 2 in place.
        list.getLayoutManager().findViewByPosition(3).findViewById(R.id.iv_dislike).performClick(); // the second card on screen
        assertFalse(planet.getItems().contains(next));
        assertEquals(onTop, planet.getItems().get(2));
    }

    @Test
    public void homeSectionMoreLinkListsTheWholeSection() {
        JsonObject section = ServerApplication.server().store.tags.get(0).getAsJsonObject()
                .getAsJsonArray("sections").get(0).getAsJsonObject();
        List<String> names = new ArrayList<>();
        section.getAsJsonArray("vodIds").forEach(id -> names.add(ServerApplication.server().store.drama(id.getAsInt()).get("name").getAsString()));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.setClass(caller, MainTabActivity.class);
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class, launcher).setup().get();
        View root = home.getWindow().getDecorView();
        // Waits both for the section's data and for a visible, wired "more" link. Either id may
        // carry it, so both are searched.
        await(() -> texts(root).contains(names.get(0)) && clickable(root, R.id.tv_more, R.id.tv_more_2) != null);

        View moreLink = clickable(root, R.id.tv_more, R.id.tv_more_2);
        // Exactly one "更多" label in the link's parent row means that a single "more" link is shown
        // for the section.
        assertEquals(1, Collections.frequency(texts((View) moreLink.getParent()), "更多"));
        moreLink.performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        // The more page is built from the intent the home started, so it gets the section's list
        // from that intent.
        ActivityMoreMovieList page = Robolectric.buildActivity(ActivityMoreMovieList.class, more).setup().get();
        View list = page.getWindow().getDecorView();
        await(() -> texts(list).containsAll(names));
        // The section's name, as well as all its dramas, must appear on the more page.
        assertTrue(texts(list).contains(section.get("sectionName").getAsString()));
        assertFalse(((SwipeRefreshLayout) list.findViewById(R.id.layout_refresh)).isEnabled()); // its list is the intent's: no pull

        CommonFragmentActivity.open(caller, FragmentPlanet.class);
        CommonFragmentActivity planetPage = started(CommonFragmentActivity.class);
        FragmentPlanet planet = (FragmentPlanet) planetPage.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        await(() -> !planet.getItems().isEmpty());
        int feed = planet.getItems().size();
        list.findViewById(R.id.iv_dislike).performClick(); // the more list's first drama, not in the planet feed
        // An unchanged feed size shows that a dislike in the more list does not reach the planet
        // feed's items.
        assertEquals(feed, planet.getItems().size());

        list.findViewById(R.id.layout_wrapper).performClick(); // the first card
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return shadowOf(page).peekNextStartedActivity() != null;
        });
        // The first card of the more list must open the first id in the section's `vodIds`.
        assertEquals(section.getAsJsonArray("vodIds").get(0).getAsInt(),
                shadowOf(page).getNextStartedActivity().getIntExtra(PlayDetailActvity.EXTRA_DRAMA_ID, 0));
    }

    @Test
    public void tagKeywordSearchesAtOnceAndBackShowsTheHistory() {
        List<String> names = new ArrayList<>();
        // Collects the server's matches for the keyword, in the server's order, to compare with
        // the screen.
        ServerApplication.server().store.find(0, "王南").forEach(d -> names.add(d.get("name").getAsString()));
        assertTrue(names.size() > 1);
        // Starting with a keyword searches at once, with no typing or tap.
        ActivitySearch.start(caller, "王南");
        ActivitySearch activity = started(ActivitySearch.class);
        View content = activity.findViewById(R.id.layout_content);
        await(() -> texts(content).containsAll(names.subList(0, 3))); // the first of the server's matches, in its order

        activity.findViewById(R.id.iv_back).performClick();
        // The first back press on the result page stays in the activity, and the history list then
        // shows the keyword.
        assertFalse(activity.isFinishing());
        await(() -> texts(activity.findViewById(R.id.layout_history)).contains("王南"));
        activity.findViewById(R.id.iv_back).performClick();
        // A second back press, from the history, finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
