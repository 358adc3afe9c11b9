/*
 * Hosts a ViewPager of FragmentOwner pages under a horizontally scrolling row of T titles.
 * initViews finds the views, registers this fragment as page-change, tab-click and indicator-draw
 * listener, then initPages calls setFragments, which makes one title per page and fills the
 * adapter. Pager events come back here: scrolling passes progress to the two titles involved,
 * selection marks one title and scrolls the row to it, and onIndexDraw paints the underline.
 * viewPager, titleScroller and tagAt are the hooks through which a subclass supplies its own views
 * and pages.
 */
package com.galvivo.views.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseFragment;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.util.DimenUtils;
import app.utils.DensityUtil;

/** A fragment hosting a ViewPager of FragmentOwner pages under a scrolling row of T titles. */
public abstract class PagerHostFragment<T extends PagerTitleView> extends BaseFragment implements
        ViewPager.OnPageChangeListener, PagerTitleScroller.TabClickListener<T>, PagerTitleScroller.IndexDrawListener {

    protected PagerViews<T> pagerViews;
    protected PagerFragmentAdapter adapter;
    protected List<T> titleViews = new ArrayList<>();
    protected List<FragmentOwner> fragments = new ArrayList<>();
    private Paint indicatorPaint;

    /** Builds the title view of one page: an instance of the host's T, made with its (Context) constructor. */
    @SuppressWarnings("unchecked")
    protected T createTitleView(PagerTag tag) {
        // Walks up to the nearest parameterized superclass and takes its first type argument as T,
        // so a host such as X extends PagerHostFragment<MyTitle> must name a concrete title class
        // with a public (Context) constructor; the tag is not used here.
        Type type = getClass().getGenericSuperclass();
        while (!(type instanceof ParameterizedType)) {
            type = ((Class<?>) type).getGenericSuperclass();
        }
        Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
        try {
            return ((Class<T>) arg).getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create title view " + arg, e);
        }
    }

    /** Fills {@link #fragments} and calls {@link #setFragments}; called once the pager is set up. */
    protected void initPages() {
        // Shows whatever fragments holds; setFragments copies its input before clearing, so
        // passing this list is safe.
        setFragments(new ArrayList<>(fragments));
    }

    @Override
    protected void initViews() {
        // Pixels in one dp, e.g. 3 on a 3x screen; it scales the indicator height and the scroll
        // offset.
        density = DensityUtil.dp2px(1.0F);
        pagerViews = new PagerViews<>(getRootView(), new PagerTitleScroller<T>(getContext()));
        adapter = new PagerFragmentAdapter(getChildFragmentManager());
        pagerViews.viewPager.addOnPageChangeListener(this);
        pagerViews.viewPager.setAdapter(adapter);
        pagerViews.titleScroller.setOnTabClickListener(this);
        pagerViews.titleScroller.setOnIndexDrawListener(this);
        if (isImmersive() && getAnchorViewId() != 0) {
            View anchor = getRootView().findViewById(getAnchorViewId());
            anchor.setPadding(anchor.getPaddingLeft(), anchor.getPaddingTop() + DimenUtils.getStatusBarHeight(getContext()),
                    anchor.getPaddingRight(), anchor.getPaddingBottom());
        }
        // Runs last because setFragments needs the adapter and the title scroller set above.
        initPages();
    }

    /** Whether the host is drawn under the status bar, so its anchor view is pushed below it. */
    protected boolean isImmersive() {
        return false;
    }

    /** The view that gets the status-bar padding when {@link #isImmersive()}; 0 for none. */
    protected int getAnchorViewId() {
        return 0;
    }

    /** Shows these pages, one title per page. */
    protected void setFragments(List<? extends FragmentOwner> pages) {
        // The copy is taken first so a caller passing fragments itself does not lose it to the
        // clear below.
        List<FragmentOwner> copy = new ArrayList<>(pages);
        fragments.clear();
        fragments.addAll(copy);
        titleViews.clear();
        for (int i = 0; i < fragments.size(); i++) {
            T titleView = createTitleView(fragments.get(i).getPagerTag());
            titleView.setPagerTag(fragments.get(i).getPagerTag());
            titleViews.add(titleView);
        }
        pagerViews.titleScroller.setTitleViews(titleViews);
        adapter.setItems(fragments);
        if (!fragments.isEmpty()) {
            // Reselects the pager's current page, clamped to the last one, e.g. index 4 with 3
            // pages gives 2, so the titles' selection matches the new pages.
            int current = Math.min(pagerViews.viewPager.getCurrentItem(), fragments.size() - 1);
            onPageSelected(current);
        }
    }

    /** The pager, its title row and the tag of a page: PagerHostFragmentN answers them from its own views and items. */
    protected ViewPager viewPager() {
        return pagerViews.viewPager;
    }

    protected PagerTitleScroller<T> titleScroller() {
        return pagerViews.titleScroller;
    }

    protected PagerTag tagAt(int position) {
        return fragments.get(position).getPagerTag();
    }

    public int getScrollOffset() {
        // Puts the selected title about 50 dp from the row's left edge, e.g. a title at x=600 with
        // density 3 scrolls the row to 450.
        return -50 * density;
    }

    @Override
    public void onTabClick(T titleView) {
        // An unknown view gives -1 and is ignored; only a move to an adjacent page is animated,
        // e.g. 0 to 1 slides while 0 to 3 jumps.
        int index = titleViews.indexOf(titleView);
        if (index >= 0) {
            viewPager().setCurrentItem(index, Math.abs(index - viewPager().getCurrentItem()) <= 1);
        }
    }

    /** Draws a 2dp line under the current title, sliding toward the next one. */
    @Override
    public void onIndexDraw(PagerTitleScroller scroller, Canvas canvas, int index, float offset, int count) {
        // The titles are the scroller's first child; an index outside them draws nothing.
        ViewGroup titles = (ViewGroup) scroller.getChildAt(0);
        if (index < 0 || index >= titles.getChildCount()) {
            return;
        }
        // The paint is made once and only its colour changes, taken from the current title.
        if (indicatorPaint == null) {
            indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        indicatorPaint.setColor(titleViews.get(index).mSelectColor);
        View now = titles.getChildAt(index);
        float left = now.getLeft();
        float right = now.getRight();
        // Moves both edges toward the next title by the scroll fraction, e.g. 0..100 toward
        // 100..260 at 0.5 gives 50..180; the last title has no neighbour, so its line stays put.
        if (index + 1 < titles.getChildCount()) {
            View next = titles.getChildAt(index + 1);
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        float bottom = titles.getBottom();
        canvas.drawRect(left, bottom - 2 * density, right, bottom, indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        titleScroller().onPageScrolled(position, positionOffset, positionOffsetPixels);
        // The leaving title gets 1 - offset and the entering one gets offset, e.g. 0.7 and 0.3;
        // the bounds checks skip titles that do not exist.
        if (position < titleViews.size()) {
            titleViews.get(position).onScrolling(1 - positionOffset);
        }
        if (position + 1 < titleViews.size()) {
            titleViews.get(position + 1).onScrolling(positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Out-of-range positions are ignored; every title learns whether it is selected and
        // receives the selected page's tag.
        if (position < 0 || position >= titleViews.size()) {
            return;
        }
        PagerTag tag = tagAt(position);
        for (int i = 0; i < titleViews.size(); i++) {
            titleViews.get(i).setSelected(i == position);
            titleViews.get(i).onPageSelected(i == position, tag);
        }
        titleScroller().smoothScrollTo((int) titleViews.get(position).getX() + getScrollOffset(), 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        // Each title reapplies its colours after a skin change.
        for (T titleView : titleViews) {
            titleView.applySkin();
        }
    }

    /** The host's views: the ViewPager and the title scroller placed in its container. */
    public static class PagerViews<T extends PagerTitleView> {
        public final ViewPager viewPager;
        public final ViewGroup tabContainer;
        public final PagerTitleScroller<T> titleScroller;

        /**
         * The root layout must contain view_pager and layout_title_scroller; the scroller is added
         * to fill that container.
         */
        PagerViews(View root, PagerTitleScroller<T> scroller) {
            viewPager = root.findViewById(R.id.view_pager);
            tabContainer = root.findViewById(R.id.layout_title_scroller);
            titleScroller = scroller;
            tabContainer.addView(scroller, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
