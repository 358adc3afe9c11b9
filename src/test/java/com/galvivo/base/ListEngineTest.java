/*
 * Drives the app's list screens against the in-process API server that ServerApplication starts.
 * The filter screen must load paged drama cards, switch its stateful layout between content, empty
 * and error, and reload from its filter menus. The rankings and home tabs of MainTabActivity must
 * build their pages from server data. Helpers open screens through the Intents the app itself
 * builds, read card ids, and search the view tree for visible text. Some tests edit the server's
 * store directly so the next response differs.
 */
package com.galvivo.base;

import static app.testing.ServerApplication.await;
import static app.testing.ServerApplication.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.net.HostManager;
import app.net.ServerUrls;
import app.testing.ServerApplication;
import app.utils.ConfigManager;

import com.dandanaixc.android.R;
import com.google.gson.JsonElement;
import com.galvivo.MainTabActivity;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.ActivityFilter;
import com.galvivo.module.FragmentFilter;
import com.galvivo.module.feed.FragmentRegularTag;
import com.galvivo.module.home.FragmentMoviePager;
import com.galvivo.module.home.HomeTitleView;
import com.galvivo.module.rank.FragmentRankPagerHost;
import com.galvivo.module.rank.FragmentRankingPagerList;
import com.galvivo.module.rank.RankTitleView;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.utils.PageCacheManager;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.AbsStatefulLayout.State;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The list engine (BaseListHelper, PagerListFragment, StatefulLayout) under the filter screen, and the pager hosts (the home and rankings tabs), as the app opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApplication.class)
public class ListEngineTest {

    @Before
    public void setUp() {
        // HostManager takes up the server URL only after startup work on the main looper, so each
        // test idles the looper until the base URL matches before it sends any request.
        await(() -> HostManager.getInstance().getBaseUrl().equals(ServerApplication.server().getUrl()));
    }

    /** Opens the filter screen the way the cards do (ActivityFilter.start) and returns its list fragment. */
    private static FragmentFilter openFilter(int type, HashMap<String, String> params) {
        // A plain activity acts as the caller so that ActivityFilter.start builds the Intent.
        // Robolectric records that Intent instead of launching it, and it is then used to create,
        // start and resume the real screen.
        Activity caller = Robolectric.buildActivity(Activity.class).create().get();
        ActivityFilter.start(caller, type, params);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ActivityFilter activity = Robolectric.buildActivity(ActivityFilter.class, intent).setup().get();
        // The fragment in layout_filter must be a FragmentFilter, or the cast fails the test.
        return (FragmentFilter) activity.getSupportFragmentManager().findFragmentById(R.id.layout_filter);
    }

    private static List<Integer> ids(FragmentFilter fragment) {
        List<Integer> ids = new ArrayList<>();
        for (CardItem item : fragment.getItems()) {
            // Every filter result must be a card of type 800 holding a DramaBean; another type
            // fails here, before the cast below.
            assertEquals(800, item.cardType);
            ids.add(((DramaBean) item.getData()).getId());
        }
        return ids;
    }

    /**
     * Both bounds are inclusive: range(101, 120) is the 20 ids 101 through 120.
     */
    private static List<Integer> range(int from, int to) {
        List<Integer> ids = new ArrayList<>();
        for (int id = from; id <= to; id++) {
            ids.add(id);
        }
        return ids;
    }

    /**
     * Depth-first search for a TextView whose text equals the given string. A match counts only if
     * isShown is true for it and all its ancestors. A hidden match returns false for that branch,
     * so the parent's loop still goes on to find a visible duplicate elsewhere.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void filterScreenShowsPageOneAsCardsAndLoadsPageTwoAtTheEnd() {
        FragmentFilter fragment = openFilter(1, new HashMap<>());
        // The first page has 20 items, ids 101 to 120 in that order.
        await(() -> fragment.getItems().size() == 20);
        assertEquals(range(101, 120), ids(fragment));
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // Items reach the fragment before the adapter binds rows, so the test waits until a title
        // from page one is actually on screen before it checks the layout state.
        await(() -> shows(list, "明月往事"));
        StatefulLayout state = fragment.getView().findViewById(R.id.layout_state);
        assertEquals(State.CONTENT, state.getState());
        // After a full page of 20, the helper expects more.
        assertTrue(fragment.listHelper.hasMore());

        // Scrolling to the last row asks for the next page; idling the looper for 3 s lets the
        // smooth scroll and its callbacks run.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Page two adds 16 items, ids 121 to 136. After this short page the helper is on page 2
        // and reports no more pages.
        await(() -> fragment.getItems().size() == 36);
        assertEquals(range(101, 136), ids(fragment));
        assertEquals(2, fragment.listHelper.getPage());
        assertTrue(!fragment.listHelper.hasMore());
    }

    @Test
    public void emptyAnswerShowsTheEmptyViewAndUnreachableServerTheErrorViewWhoseRetryLoads() {
        HashMap<String, String> nobody = new HashMap<>();
        // The server matches this actor name to no drama, so filter type 4 returns an empty list
        // and the layout goes to EMPTY with its empty view shown.
        nobody.put("searchActor", "没有这个演员");
        FragmentFilter empty = openFilter(4, nobody);
        StatefulLayout emptyState = empty.getView().findViewById(R.id.layout_state);
        await(() -> emptyState.getState() == State.EMPTY);
        assertTrue(empty.getItems().isEmpty());
        assertTrue(emptyState.getEmptyLayout().isShown());

        // Nothing listens on port 1 of the loopback address, so the screen's request fails and the
        // layout shows ERROR. The finally block restores the real base URL even if the wait times
        // out, so the retry below and later tests reach the server again.
        String server = ServerUrls.baseUrl;
        ServerUrls.baseUrl = "http://127.0.0.1:1";
        FragmentFilter failed;
        StatefulLayout errorState;
        try {
            failed = openFilter(1, new HashMap<>());
            errorState = failed.getView().findViewById(R.id.layout_state);
            await(() -> errorState.getState() == State.ERROR);
        } finally {
            ServerUrls.baseUrl = server;
        }
        // The retry button sits in the error layout. When it is clicked the base URL is already
        // restored, so the reload brings the usual first page of 20 and hides the error layout.
        View retry = errorState.getErrorLayout().findViewById(R.id.stateful_retry);
        assertTrue(retry.isShown());
        assertTrue(failed.getItems().isEmpty());

        retry.performClick();
        await(() -> failed.getItems().size() == 20);
        assertEquals(State.CONTENT, errorState.getState());
        assertTrue(!errorState.getErrorLayout().isShown());
    }

    /** The filter bar shows its menus; a choice in one lists the dramas it asks for, and the choices add up. */
    @Test
    public void filterBarMenuChoiceReordersTheList() {
        FragmentFilter fragment = openFilter(1, new HashMap<>());
        await(() -> fragment.getItems().size() == 20);
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the given text, ignoring case, and
        // get(0) takes the first one. The click opens a popup that Robolectric records as the
        // latest PopupWindow.
        fragment.getView().findViewById(R.id.filter_menu_bar).findViewsWithText(found, "推荐", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        found.clear();
        menu.getContentView().findViewsWithText(found, "好评", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // The expected first id comes from the server's own store: the drama with the highest
        // stars value. The test therefore follows the data rather than a fixed id.
        int best = ServerApplication.server().store.dramas.values().stream()
                .max(Comparator.comparingDouble((JsonObject d) -> d.get("stars").getAsDouble())).get().get("id").getAsInt();
        await(() -> ids(fragment).get(0) == best);
        // Picking a choice also closes the popup.
        assertTrue(!menu.isShowing());

        // Choices add up: the area 香港 narrows the list to 8, and adding the year 2016 narrows it
        // to 4. Each remaining card must carry both values.
        choose(fragment, "地区", "香港");
        await(() -> fragment.getItems().size() == 8);
        choose(fragment, "时间", "2016年");
        await(() -> fragment.getItems().size() == 4);
        for (CardItem item : fragment.getItems()) {
            assertEquals("香港 2016", ((DramaBean) item.getData()).getArea() + " " + ((DramaBean) item.getData()).getYear());
        }
    }

    /** Opens the filter bar's menu of this title and picks the choice of this label. */
    private static void choose(FragmentFilter fragment, String title, String label) {
        // The first view containing the title opens its popup, and the first view in that popup
        // containing the label is clicked. If either text is absent, get(0) throws
        // IndexOutOfBoundsException.
        ArrayList<View> found = new ArrayList<>();
        fragment.getView().findViewById(R.id.filter_menu_bar).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        found.clear();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** The rankings tab as MainTabActivity opens it: titles from rankList in their order, each page lists its rank; a title click switches page. */
    @Test
    public void rankTabBuildsTitlesFromTheServerAndSwitchesPageOnTitleClick() {
        // Each stored order o becomes 4 - o, so orders such as 1, 2, 3 turn into 3, 2, 1. The
        // titles can then match the asserted sequence only if the tab orders them by this field
        // and not by list position.
        for (JsonElement rank : ServerApplication.server().store.ranks) { // the server lists them against their order
            rank.getAsJsonObject().addProperty("order", 4 - rank.getAsJsonObject().get("order").getAsInt());
        }
        // The app builds its tabs from the config item config.home.tabs.v4, so the activity is
        // created only once ConfigManager holds it.
        await(() -> ConfigManager.getInstance().getConfigItem("config.home.tabs.v4") != null);
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The rank tab config is filled by the home tab's preload, and it must be present before
        // the rankings tab is opened.
        await(() -> !PageCacheManager.INSTANCE.getRankTabConfig().isEmpty()); // the home tab's preload
        // The tab bar's view and the host fragment are both tagged "f7". After the click, the
        // fragment manager holds a FragmentRankPagerHost under that tag.
        activity.findViewById(R.id.main_tab_bar).findViewWithTag("f7").performClick();
        Fragment host = activity.getSupportFragmentManager().findFragmentByTag("f7");
        assertTrue(host instanceof FragmentRankPagerHost);
        View scroller = host.getView().findViewById(R.id.layout_title_scroller);
        await(() -> find(scroller, RankTitleView.class).size() == 3);
        List<RankTitleView> titles = find(scroller, RankTitleView.class);
        List<String> names = new ArrayList<>();
        for (RankTitleView title : titles) {
            names.add(title.getPagerTag().name);
        }
        assertEquals(List.of("新片榜", "好评榜", "热播榜"), names);
        ViewPager pager = host.getView().findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(titles.get(0).isSelected());
        // Rank 3 is the first title, shown at pager position 0. Its page holds 15 cards, and they
        // are not in ascending id order: 122, 111, 136 come first.
        await(() -> rankIds(host, 3).size() == 15);
        assertEquals(List.of(122, 111, 136), rankIds(host, 3).subList(0, 3));

        titles.get(1).performClick();
        // Idling one second lets the ViewPager finish the switch and create the page for rank 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(titles.get(1).isSelected() && !titles.get(0).isSelected());
        await(() -> rankIds(host, 2).size() == 15);
        assertEquals(List.of(123, 126, 129), rankIds(host, 2).subList(0, 3));
    }

    /** The drama ids the host's page of this rank shows (none while it is not created or not loaded). */
    private static List<Integer> rankIds(Fragment host, int rankId) {
        // Only pages whose listHelper exists and whose pager tag obj equals the rank id are read.
        // Every child fragment is cast to FragmentRankingPagerList, so any other child type fails
        // the test, and every card must be of type 43.
        List<Integer> ids = new ArrayList<>();
        for (Fragment page : host.getChildFragmentManager().getFragments()) {
            FragmentRankingPagerList list = (FragmentRankingPagerList) page;
            if (list.listHelper != null && (int) list.getPagerTag().obj == rankId) {
                for (CardItem item : list.getDataList()) {
                    assertEquals(43, item.cardType);
                    ids.add(((DramaBean) item.getData()).getId());
                }
            }
        }
        return ids;
    }

    /** The home tab's page of this tag, after a tap on its title. */
    private static Fragment homePage(String tag) {
        // Waits for the tab config, then builds MainTabActivity and waits until the home fragment
        // "f0" shows five titles. Clicking the title with the matching name and idling one second
        // lets the pager switch. The first child page that is resumed and visible to the user is
        // returned; if no title matched, that is the page that was already showing.
        await(() -> ConfigManager.getInstance().getConfigItem("config.home.tabs.v4") != null);
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("f0");
        await(() -> find(home.getView(), HomeTitleView.class).size() == 5);
        for (HomeTitleView title : find(home.getView(), HomeTitleView.class)) {
            if (title.getPagerTag().name.equals(tag)) {
                title.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            if (page.isResumed() && page.getUserVisibleHint()) {
                return page;
            }
        }
        throw new AssertionError("no page shown");
    }

    /** A category-mode home tag opens as the list of its type under its header. */
    @Test
    public void homeCategoryTagListsItsTypeUnderItsHeader() {
        FragmentMoviePager page = (FragmentMoviePager) homePage("电影");
        // store.find(1, null) counts the server's type-1 dramas, and the page shows up to 20 of
        // them, all of category type 1.
        int films = ServerApplication.server().store.find(1, null).size();
        await(() -> page.getItems().size() == Math.min(20, films));
        for (CardItem item : page.getItems()) {
            assertEquals(1, ((DramaBean) item.getData()).getCateType1());
        }
        // The category header must be visible above the list.
        assertTrue(page.getView().findViewById(R.id.layout_main_header).isShown());
    }

    /** Pulling a tag page down shows the server's new tag list. */
    @Test
    public void pullingATagPageDownShowsTheServersNewSections() {
        FragmentRegularTag page = (FragmentRegularTag) homePage("推荐");
        await(() -> shows(page.getView(), "电视剧"));
        // Renames the second section of the first tag directly in the server's store, so the new
        // name can reach the screen only through a fresh request.
        JsonObject section = ServerApplication.server().store.tags.get(0).getAsJsonObject().getAsJsonArray("sections")
                .get(1).getAsJsonObject();
        section.addProperty("sectionName", "热播新剧");
        // setRefreshing(true) puts the swipe layout in the state a pull would leave it in, and
        // onRefresh starts the reload. Once the new name shows, the spinner must be off again.
        page.listHelper.refreshLayout.setRefreshing(true);
        page.listHelper.onRefresh();
        await(() -> shows(page.getView(), "热播新剧"));
        assertTrue(!page.listHelper.refreshLayout.isRefreshing());
    }
}
