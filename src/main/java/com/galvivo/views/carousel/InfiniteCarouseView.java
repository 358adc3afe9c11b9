/*
 * Hosts a ViewPager whose pages are cards made by a CarouseAdapter, and draws a row of dots
 * marking the current data index. It can repeat the data many times to feel endless and can
 * advance itself on a timer. setData and setCarouseAdapter both end in refresh, which rebuilds the
 * pager but does nothing until an adapter exists, so the two can be called in either order. When
 * looping, pager positions map to data by position % size, and paging starts in the middle.
 * Auto-scroll is a single posted runnable that every state change reschedules through
 * scheduleAutoScroll.
 */
package com.galvivo.views.carousel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvivo.adapter.core.CardItem;
import com.galvivo.adapter.core.CardView2;

import java.util.ArrayList;
import java.util.List;

/** A pager of cards that can loop endlessly and turn its pages by itself at a fixed interval. */
public class InfiniteCarouseView extends FrameLayout {

    /**
     * Number of copies of the data while looping. With 3 items the pager has 30000 pages, and
     * starting at 15000 leaves 15000 swipes in each direction.
     */
    private static final int LOOP_PAGES = 10000;

    private final ViewPager viewPager;
    private final List<CardItem> items = new ArrayList<>();
    /**
     * Built page views keyed by pager position, added in instantiateItem and removed in
     * destroyItem, so onPageChanged can be given the selected page's view.
     */
    private final SparseArray<View> pageViews = new SparseArray<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CarouseAdapter carouseAdapter;
    private boolean infinite;
    private boolean autoScroll;
    private boolean showIndicator = true;
    private boolean paused;
    private boolean touching;
    private long interval;
    /**
     * 1 means side pages aren't shrunk. The value is applied only through setPageScale, which also
     * installs the transformer.
     */
    private float pageScale = 1f;

    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            int count = pagerAdapter.getCount();
            if (count > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // Past the last page the pager jumps to 0 without animation, and every other step
                // animates. When looping, the end is thousands of pages away.
                viewPager.setCurrentItem(next >= count ? 0 : next, next < count);
            }
            // The runnable reposts itself, so the timer keeps going until one of the conditions in
            // scheduleAutoScroll fails.
            scheduleAutoScroll();
        }
    };

    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // The count is multiplied only when looping, which needs infinite set and at least two
            // items, so a single item never loops.
            return isLooping() ? items.size() * LOOP_PAGES : items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each position maps back to data modulo the size; with 3 items, position 15001 gives
            // item 1. A new card is created every time a page is built.
            CardItem item = items.get(position % items.size());
            CardView2 card = carouseAdapter.createCardView(item);
            card.bindData(item);
            View view = card.getView();
            container.addView(view);
            pageViews.put(position, view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            pageViews.remove(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Every page is reported as changed, so the pager rebuilds pages rather than keeping
            // stale ones whenever the data is reported as changed.
            return POSITION_NONE;
        }
    };

    public InfiniteCarouseView(Context context) {
        this(context, null);
    }

    public InfiniteCarouseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfiniteCarouseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        viewPager = new ViewPager(context);
        viewPager.setClipToPadding(false);
        // Keeps two pages built on each side of the current one, so neighbours are ready when the
        // pager is padded to show their edges.
        viewPager.setOffscreenPageLimit(2);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Turning off child clipping lets the pager draw beyond its own bounds, for example scaled
        // or padded neighbour pages.
        setClipChildren(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (carouseAdapter != null) {
                    carouseAdapter.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                dispatchPageChanged(position);
                // Redraws so the indicator dots follow the new page.
                invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setCarouseAdapter(CarouseAdapter adapter) {
        this.carouseAdapter = adapter;
        refresh();
    }

    /** Shows one page per data object (wrapped in a CardItem that knows its index); a positive interval turns the pages by itself. */
    public void setData(List<?> data, long intervalMs) {
        items.clear();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                Object obj = data.get(i);
                // CardItem inputs are used as they are and anything else is wrapped. Either way,
                // the position is overwritten with the index in this list.
                CardItem item = obj instanceof CardItem ? (CardItem) obj : new CardItem(obj);
                item.setPosition(i);
                items.add(item);
            }
        }
        interval = intervalMs;
        refresh();
    }

    private void refresh() {
        if (carouseAdapter == null) {
            return;
        }
        // Clearing the adapter and pageViews first means setting the adapter again builds fresh
        // pages for the current data.
        viewPager.setAdapter(null);
        pageViews.clear();
        viewPager.setAdapter(pagerAdapter);
        if (!items.isEmpty()) {
            // The start is a multiple of the size, so the first page shown is item 0: with 3
            // items, 3 × 5000 = 15000, and 15000 % 3 = 0.
            int start = isLooping() ? items.size() * (LOOP_PAGES / 2) : 0;
            viewPager.setCurrentItem(start, false);
            final int first = start;
            // The first page is reported here directly rather than through onPageSelected. Posting
            // it lets the report run after this call, when pageViews may already hold the page's
            // view.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    dispatchPageChanged(first);
                }
            });
        }
        scheduleAutoScroll();
        invalidate();
    }

    public void setInfinite(boolean infinite) {
        // Set this before setData or setCarouseAdapter, since refresh fixes the page count and the
        // start page.
        this.infinite = infinite;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        scheduleAutoScroll();
    }

    public void setPageMargin(int margin) {
        viewPager.setPageMargin(margin);
    }

    public void setPagePadding(int padding) {
        viewPager.setPadding(padding, 0, padding, 0);
    }

    /** Scale of the side pages; the current page keeps its full size. */
    public void setPageScale(float scale) {
        this.pageScale = scale;
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                int clientWidth = viewPager.getWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
                if (clientWidth > 0) {
                    // Shifts the position by the left padding as a fraction of the client width,
                    // so a page sitting at the padded center reads about 0. For example, 40 px
                    // padding on a 1000 px pager gives a client width of 920 and a shift of about
                    // 0.043.
                    position -= (float) viewPager.getPaddingLeft() / clientWidth;
                }
                float distance = Math.min(1f, Math.abs(position));
                // The scale falls linearly from 1 at the center to pageScale at one page away and
                // beyond. With pageScale 0.8, a position of 0.5 gives 0.9.
                float s = 1f - (1f - pageScale) * distance;
                page.setScaleX(s);
                page.setScaleY(s);
            }
        });
    }

    public void setShowIndicator(boolean show) {
        this.showIndicator = show;
        invalidate();
    }

    public void onPause() {
        paused = true;
        scheduleAutoScroll();
    }

    public void onResume() {
        paused = false;
        scheduleAutoScroll();
    }

    private boolean isLooping() {
        return infinite && items.size() > 1;
    }

    private void dispatchPageChanged(int position) {
        if (carouseAdapter == null || items.isEmpty()) {
            return;
        }
        // The view is looked up by pager position and may be null if that page hasn't been built
        // yet; the item is found modulo the data size.
        carouseAdapter.onPageChanged(pageViews.get(position), items.get(position % items.size()));
    }

    private void scheduleAutoScroll() {
        removeCallbacks(autoScrollRunnable);
        // The timer stops if any one of these holds: auto-scroll is off, the interval isn't
        // positive, the view is paused, a finger is down, there are fewer than two items, or the
        // view is detached. Removing the callback first keeps at most one post pending.
        if (autoScroll && interval > 0 && !paused && !touching && items.size() > 1 && isAttachedToWindow()) {
            postDelayed(autoScrollRunnable, interval);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A touch holds the timer for the whole gesture, and on release the full interval starts
        // over.
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            scheduleAutoScroll();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            scheduleAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending post is removed so it can't run after the view is detached.
        removeCallbacks(autoScrollRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = items.size();
        if (!showIndicator || count < 2) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = 3 * density;
        float gap = 8 * density;
        // The dots are centered: with 3 dots and an 8 dp gap the row spans 16 dp and starts 8 dp
        // left of the middle.
        float startX = (getWidth() - (count - 1) * gap) / 2f;
        float y = getHeight() - 8 * density;
        // Taking the current item modulo the count maps looping positions back to the data index,
        // so the right dot lights up.
        int current = viewPager.getCurrentItem() % count;
        for (int i = 0; i < count; i++) {
            dotPaint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(startX + i * gap, y, radius, dotPaint);
        }
    }
}
