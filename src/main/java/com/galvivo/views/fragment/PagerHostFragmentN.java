package com.galvivo.views.fragment;

import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.dandanaixc.android.R;

import java.util.ArrayList;
import java.util.List;

import app.util.DimenUtils;

/** A PagerHostFragment whose pages are PagerItems, created lazily by PagerFragmentAdapterN. */
public abstract class PagerHostFragmentN<T extends PagerTitleView> extends PagerHostFragment<T> {

    protected TabHolder<T> tabHolder;
    protected PagerFragmentAdapterN pagerAdapter;
    protected List<PagerItem> pagerItems = new ArrayList<>();
    private PagerDecorator decorator;

    /** Builds the title view of one page (content is the page's payload, {@code tag.obj}). */
    protected T createTitleView(PagerTag tag, Object content) {
        return super.createTitleView(tag);
    }

    /** Whether the layout has a search bar (getSearchLayoutId) that is pushed below the status bar. */
    protected boolean hasSearchLayout() {
        return false;
    }

    protected int getSearchLayoutId() {
        return 0;
    }

    /** Whether the host draws the plain line under the current title; otherwise a DecoratorCallback host draws it. */
    protected boolean useDefaultIndicator() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        tabHolder = new TabHolder<>(view, new PagerTitleScroller<T>(view.getContext()));
        pagerAdapter = new PagerFragmentAdapterN(getChildFragmentManager());
        tabHolder.viewPager.addOnPageChangeListener(this);
        tabHolder.viewPager.setAdapter(pagerAdapter);
        tabHolder.tabBar.setOnTabClickListener(this);
        tabHolder.tabBar.setOnIndexDrawListener(this);
        if (hasSearchLayout() && getSearchLayoutId() != 0) {
            View search = view.findViewById(getSearchLayoutId());
            if (search != null && search.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) search.getLayoutParams();
                params.topMargin += DimenUtils.getStatusBarHeight(view.getContext());
                search.setLayoutParams(params);
            }
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initViews() {
        initTabs();
    }

    /** Fills {@link #pagerItems} and calls {@link #setPagerItems}. */
    protected void initTabs() {
    }

    /** Shows these pages, one title per page. */
    protected void setPagerItems(List<PagerItem> items) {
        List<PagerItem> copy = new ArrayList<>(items);
        pagerItems.clear();
        pagerItems.addAll(copy);
        titleViews.clear();
        for (int i = 0; i < pagerItems.size(); i++) {
            PagerItem item = pagerItems.get(i);
            item.position = i;
            T titleView = createTitleView(item.tag, item.tag != null ? item.tag.obj : null);
            titleView.setPagerTag(item.tag);
            titleViews.add(titleView);
        }
        tabHolder.tabBar.setTitleViews(titleViews);
        pagerAdapter.setItems(pagerItems);
        if (!pagerItems.isEmpty()) {
            onPageSelected(Math.min(tabHolder.viewPager.getCurrentItem(), pagerItems.size() - 1));
        }
    }

    @Override
    protected ViewPager viewPager() {
        return tabHolder.viewPager;
    }

    @Override
    protected PagerTitleScroller<T> titleScroller() {
        return tabHolder.tabBar;
    }

    @Override
    protected PagerTag tagAt(int position) {
        return pagerItems.get(position).tag;
    }

    /** Draws the indicator under the current title: a line, or the host's own drawing through PagerDecorator. */
    @Override
    public void onIndexDraw(PagerTitleScroller scroller, Canvas canvas, int index, float offset, int count) {
        if (useDefaultIndicator()) {
            super.onIndexDraw(scroller, canvas, index, offset, count);
        } else if (this instanceof PagerDecorator.DecoratorCallback) {
            if (decorator == null) {
                decorator = new PagerDecorator();
                decorator.setCallback((PagerDecorator.DecoratorCallback) this);
            }
            decorator.draw(scroller, canvas, index, offset);
        }
    }

    /** The host's views: the ViewPager and the title scroller, placed by PagerTitleScroller.replacePlaceholder. */
    public static class TabHolder<T extends PagerTitleView> {
        public final ViewPager viewPager;
        public final PagerTitleScroller<T> tabBar;

        TabHolder(View root, PagerTitleScroller<T> scroller) {
            viewPager = root.findViewById(R.id.view_pager);
            tabBar = scroller;
            PagerTitleScroller.replacePlaceholder(root, scroller, viewPager);
        }
    }
}
