/*
 * Checks the custom widgets through the cards and dialogs that host them, inside an
 * AppCompatActivity built fresh before each test. The layout checks measure a view at an exact
 * width and unbounded height, then compare each child's bounds with values worked out from the
 * sizes and density. The drawer, carousel and rating checks move the main looper's clock with idle
 * to run animations, delayed posts and touch handling. The carousel is observed through
 * BannerSwitchEvent posts on the default EventBus, which BannerEvents collects.
 */
package com.galvivo.views.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.events.BannerSwitchEvent;
import app.playrecord.KeyValueStore;
import app.view.DrawerListener;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.card.BannerPagerCard;
import com.galvivo.card.MovieDynamicCardImpl;
import com.galvivo.card.MovieTagsCardImpl;
import com.galvivo.request.net.data.ConfigIndexCarousel;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.SectionsCardInfo;
import com.galvivo.views.ScoreRatingDialog;
import com.galvivo.views.widgets.drawer.DrawerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Layout, drawer, carousel and rating rules of the widgets, through the cards and dialogs that use them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

    /**
     * Rebuilt in setUp for each test, so views get a themed context and a window to attach to.
     */
    private AppCompatActivity activity;
    /**
     * Pixels per dp, used to turn the widgets' dp sizes and gaps into the pixel values the
     * assertions expect.
     */
    private float density;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        density = activity.getResources().getDisplayMetrics().density;
    }

    /**
     * Moves the main looper's clock on by millis and runs every task due by then, which is what
     * moves animations and timers forward.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static DramaBean drama(int id, String tag) {
        DramaBean bean = new DramaBean();
        bean.setId(id);
        bean.setName("drama " + id);
        bean.setTag(tag);
        return bean;
    }

    /**
     * Width is fixed exactly and height is left unspecified, so the view reports its natural
     * height, which then becomes its laid-out height.
     */
    private static void measureAndLayout(View view, int width) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());
    }

    private static void assertBounds(View child, int left, int top, int width, int height) {
        assertEquals("left", left, child.getLeft());
        assertEquals("top", top, child.getTop());
        assertEquals("width", width, child.getWidth());
        assertEquals("height", height, child.getHeight());
    }

    @Test
    public void gridPlacesChildrenInColumnsAndFlowWrapsThemOntoLines() {
        // a home section in two columns (FragmentRegularTag: bindData, then onRefresh): cells are 1.15 times as high as wide
        SectionsCardInfo section = new SectionsCardInfo();
        section.setSectionName("热播");
        section.setCardStyle(2);
        section.setMaxRow(2);
        ArrayList<DramaBean> vods = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            vods.add(drama(201 + i, null));
        }
        section.setVodList(vods);
        MovieDynamicCardImpl card = new MovieDynamicCardImpl(activity);
        card.bindData(new CardItem(42, section));
        card.onRefresh();
        CustomGridView grid = null;
        ViewGroup root = (ViewGroup) card.getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof CustomGridView) {
                grid = (CustomGridView) root.getChildAt(i);
            }
        }
        // Five dramas but only four cells: the list is cut to columns times maxRow.
        assertEquals("2 columns x maxRow 2", 4, grid.getChildCount());
        int cardWidth = 420;
        measureAndLayout(card, cardWidth);
        // Expected cell width is the card width less 10dp on each side, split over two columns.
        // With density 1: (420 - 20) / 2 = 200, and the height is 200 * 1.15 = 230, truncated to
        // int.
        int cell = (cardWidth - 2 * 10 * Math.round(density)) / 2;
        int cellHeight = (int) (cell * 1.15f);
        for (int i = 0; i < 4; i++) {
            // Cell i sits in column i % 2 and row i / 2, so child 3 is placed at (cell,
            // cellHeight).
            assertBounds(grid.getChildAt(i), (i % 2) * cell, (i / 2) * cellHeight, cell, cellHeight);
        }
        assertEquals(2 * cellHeight, grid.getHeight());

        // without a rate (FeedGridCardImpl, ActivityBalance ...): 3 columns, a row as high as its tallest child, gone children skipped
        CustomGridView plain = new CustomGridView(activity);
        int[] heights = {30, 50, 20, 40};
        for (int h : heights) {
            View child = new View(activity);
            child.setMinimumHeight(h);
            plain.addView(child);
        }
        View gone = new View(activity);
        gone.setVisibility(View.GONE);
        // Inserted at index 1, so the visible children end up at indexes 0, 2, 3 and 4 of the
        // child list.
        plain.addView(gone, 1);
        // 300 over three columns gives 100-wide cells. Row one holds heights 30, 50 and 20, so it
        // is 50 high, and the fourth visible child starts row two at top 50, giving 50 + 40 = 90
        // in all.
        measureAndLayout(plain, 300);
        assertBounds(plain.getChildAt(0), 0, 0, 100, 30);
        assertBounds(plain.getChildAt(2), 100, 0, 100, 50);
        assertBounds(plain.getChildAt(3), 200, 0, 100, 20);
        assertBounds(plain.getChildAt(4), 0, 50, 100, 40);
        assertEquals(90, plain.getMeasuredHeight());

        // a drama's tags: left to right with 8dp gaps, a tag that does not fit starts the next line, one too wide for any line stands alone
        MovieTagsCardImpl tagsCard = new MovieTagsCardImpl(activity);
        // Five comma-separated tags become five child views, the first showing the first tag.
        tagsCard.bindData(new CardItem(drama(210, "古装,爱情,悬疑,武侠,喜剧")));
        assertEquals(View.VISIBLE, tagsCard.getVisibility());
        FlowLayout flow = tagsCard.findViewById(R.id.flow_view);
        assertEquals(5, flow.getChildCount());
        assertEquals("古装", ((TextView) flow.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // Fixed sizes replace the inflated ones, so every position can be worked out by hand.
        int[][] sizes = {{100, 40}, {150, 60}, {120, 40}, {300, 50}, {500, 30}};
        for (int i = 0; i < sizes.length; i++) {
            flow.getChildAt(i).setLayoutParams(new ViewGroup.MarginLayoutParams(sizes[i][0], sizes[i][1]));
        }
        int gap = (int) (8 * density);
        // Exactly fits the first three tags and their two gaps; the extra 10 px leaves no room for
        // the 300-wide fourth tag, so it wraps.
        int width = 100 + gap + 150 + gap + 120;
        measureAndLayout(tagsCard, width + 10);
        assertBounds(flow.getChildAt(0), 0, 0, 100, 40);
        assertBounds(flow.getChildAt(1), 100 + gap, 0, 150, 60);
        assertBounds(flow.getChildAt(2), 100 + gap + 150 + gap, 0, 120, 40);
        // The second line starts below the tallest item of the first line (60) plus one gap.
        assertBounds(flow.getChildAt(3), 0, 60 + gap, 300, 50);
        // At 500 px this tag is wider than the line, yet it is still placed at left 0 on a line of
        // its own.
        assertBounds(flow.getChildAt(4), 0, 60 + gap + 50 + gap, 500, 30);
        // The height is the sum of the line heights plus the gaps between lines, e.g. 60 + 8 + 50
        // + 8 + 30 = 156 at density 1.
        assertEquals(60 + gap + 50 + gap + 30, flow.getHeight());

        tagsCard.bindData(new CardItem(drama(211, "")));
        assertEquals("no tags hides the card", View.GONE, tagsCard.getVisibility());
    }

    @Test
    public void drawerOpensClosesAndResetsAndTellsItsListener() {
        FrameLayout root = new FrameLayout(activity);
        DrawerView drawer = new DrawerView(activity);
        drawer.addView(new View(activity), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 200));
        // 200 px high and aligned to the bottom, so a translationY of 200 moves the closed drawer
        // fully out of its slot.
        root.addView(drawer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 200, Gravity.BOTTOM));
        activity.setContentView(root);
        // Lets the posted attach and layout work run before the starting state is checked.
        idle(50);
        List<String> calls = new ArrayList<>();
        DrawerListener listener = new DrawerListener() {
            @Override
            public void onDrawerClosed(View v) {
                calls.add("closed");
            }

            @Override
            public void onDrawerOpened(View child) {
                calls.add("opened");
            }
        };
        // The starting state is DOWN, hidden, and shifted down by the drawer's own height.
        assertEquals(DrawerView.STATE.DOWN, drawer.getState());
        assertEquals(View.INVISIBLE, drawer.getVisibility());
        assertEquals(200f, drawer.getTranslationY(), 0.5f);

        // open makes the drawer visible at once but keeps the state DOWN while it slides; the
        // listener hears only when the slide ends.
        drawer.open(listener);
        assertEquals(View.VISIBLE, drawer.getVisibility());
        assertEquals("sliding", DrawerView.STATE.DOWN, drawer.getState());
        assertTrue(calls.isEmpty());
        // 400 ms of clock is enough for the open slide to finish.
        idle(400);
        assertEquals(DrawerView.STATE.UP, drawer.getState());
        assertEquals(0f, drawer.getTranslationY(), 0.5f);
        assertEquals(List.of("opened"), calls);

        drawer.open(listener);
        assertEquals("already open: told at once", List.of("opened", "opened"), calls);

        // opening while it still slides closed: the closing never ends, so only the opening is told
        calls.clear();
        drawer.close(listener);
        drawer.open(listener);
        idle(500);
        assertEquals(List.of("opened"), calls);
        assertEquals(DrawerView.STATE.UP, drawer.getState());

        calls.clear();
        drawer.close(listener);
        idle(500);
        assertEquals(DrawerView.STATE.DOWN, drawer.getState());
        assertEquals(View.INVISIBLE, drawer.getVisibility());
        assertEquals(200f, drawer.getTranslationY(), 0.5f);
        // Closing a drawer that is already closed calls onDrawerClosed at once, which gives the
        // second "closed".
        drawer.close(listener);
        assertEquals(List.of("closed", "closed"), calls);

        // reset goes to the default state at once, dropping a running slide without telling its listener
        calls.clear();
        // setStateDef picks the state that reset goes to, and reset applies it with no slide.
        drawer.setStateDef(DrawerView.STATE.UP);
        drawer.reset();
        assertEquals(DrawerView.STATE.UP, drawer.getState());
        assertEquals(View.VISIBLE, drawer.getVisibility());
        assertEquals(0f, drawer.getTranslationY(), 0.5f);
        // This close starts a slide that the reset below drops, so its listener is never called.
        drawer.close(listener);
        drawer.setStateDef(DrawerView.STATE.DOWN);
        drawer.reset();
        // Idled so that any callback left over from the dropped slide would have run before the
        // check.
        idle(500);
        assertEquals(DrawerView.STATE.DOWN, drawer.getState());
        assertEquals(View.INVISIBLE, drawer.getVisibility());
        assertTrue(calls.isEmpty());
    }

    /**
     * Records the index of each BannerSwitchEvent posted for tag page 7, skipping an index equal
     * to the last one kept.
     */
    public static class BannerEvents {
        final List<Integer> indexes = new ArrayList<>();

        @Subscribe
        public void onBanner(BannerSwitchEvent event) {
            // the first page is told on its selection and again once laid out: keep page changes only
            if (event.tagPagePos == 7 && (indexes.isEmpty() || indexes.get(indexes.size() - 1) != event.getIndex())) {
                indexes.add(event.getIndex());
            }
        }
    }

    @Test
    public void bannerCarouselStepsByItselfAndLoopsPastTheLastPage() {
        BannerEvents events = new BannerEvents();
        // Registered before the card is built so the first page's event is caught, and
        // unregistered in finally so it does not outlive the test.
        EventBus.getDefault().register(events);
        try {
            // as FragmentRegularTag shows a tag page's banners
            BannerPagerCard card = new BannerPagerCard(activity, false);
            activity.setContentView(card);
            // Must match the 7 that BannerEvents filters on, or no event is recorded.
            card.setTagPagePos(7);
            card.setBannerRadius(8);
            card.setBannerRate(0);
            ArrayList<ConfigIndexCarousel.ListBean> banners = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                ConfigIndexCarousel.ListBean bean = new ConfigIndexCarousel.ListBean();
                bean.setTitle("banner " + i);
                banners.add(bean);
            }
            card.setBanners(banners, true, 3);
            // Runs the tasks already due, which selects the first page.
            idle(0);
            assertEquals(List.of(0), events.indexes);
            // The step interval lies between 2900 and 3100 ms: nothing has moved at 2900, and page
            // 1 shows by 3100.
            idle(2900);
            assertEquals("not before the interval", List.of(0), events.indexes);
            idle(200);
            assertEquals(List.of(0, 1), events.indexes);
            // Two more intervals give page 2 and then a wrap back to 0.
            idle(3100);
            idle(3100);
            assertEquals("past the last page comes the first", List.of(0, 1, 2, 0), events.indexes);

            // While paused, 9000 ms (three intervals) pass with no step; after resume the next
            // page comes one interval later.
            card.pause();
            idle(9000);
            assertEquals(List.of(0, 1, 2, 0), events.indexes);
            card.resume();
            idle(3100);
            assertEquals(List.of(0, 1, 2, 0, 1), events.indexes);

            // a finger on the banner holds it; when the touch ends the interval starts again
            View carousel = card.findViewById(R.id.carouse_view);
            long now = SystemClock.uptimeMillis();
            // A down on the carousel view holds it, so 6000 ms, two intervals, pass with no step.
            carousel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            idle(6000);
            assertEquals(List.of(0, 1, 2, 0, 1), events.indexes);
            // A cancel ends the touch as an up would, and the next step follows one interval
            // later.
            carousel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 5, 5, 0));
            idle(3100);
            assertEquals(List.of(0, 1, 2, 0, 1, 2), events.indexes);

            // auto play off: the banner stays
            card.setBanners(banners, false, 3);
            idle(9000);
            assertEquals(List.of(0, 1, 2, 0, 1, 2, 0), events.indexes);
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void ratingStaysWithinTheStarsAndTouchPicksHalfStars() {
        // An id that changes from run to run, so a score saved by an earlier run under the same
        // key is not picked up.
        DramaBean movie = drama(990_001 + (int) (System.nanoTime() % 1000), null);
        // The text after setMovie shows this stored score, so the dialog reads it under the prefix
        // plus the movie id.
        KeyValueStore.setValue(ScoreRatingDialog.RATING_KEY_PREFIX + movie.getId(), "7.5");
        ScoreRatingDialog dialog = new ScoreRatingDialog(activity);
        dialog.setMovie(movie);
        RatingBar bar = dialog.findViewById(R.id.rating_bar);
        TextView ratingText = dialog.findViewById(R.id.tv_rating);
        assertEquals("7.5分  -", ratingText.getText().toString());

        dialog.show();
        // Lets the shown dialog lay out, so the stars have positions to touch.
        idle(50);
        View second = bar.getChildAt(1);
        // Touches are read in half stars: the left part of the second star gives 1.5 and its right
        // part 2.0.
        touch(bar, second.getLeft() + second.getWidth() / 4f);
        assertEquals("1.5分  较差", ratingText.getText().toString());
        touch(bar, second.getLeft() + second.getWidth() * 3 / 4f);
        assertEquals("2.0分  较差", ratingText.getText().toString());
        // The touch x is clamped: past the bar gives the top score 5.0, and before it gives the
        // lowest half star.
        touch(bar, bar.getWidth() + 100);
        assertEquals("beyond the last star", "5.0分  完美", ratingText.getText().toString());
        touch(bar, -50);
        assertEquals("before the first star: half a star at least", "0.5分  极差", ratingText.getText().toString());
        dialog.dismiss();
    }

    /**
     * Sends a down and then an up at the same x, with y fixed at 5, so the bar sees one complete
     * tap.
     */
    private static void touch(View view, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0);
        view.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0);
        view.dispatchTouchEvent(up);
    }
}
