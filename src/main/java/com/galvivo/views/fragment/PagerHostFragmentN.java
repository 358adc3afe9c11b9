package com.galvivo.views.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseFragment;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.util.DimenUtils;

/** A fragment hosting a ViewPager of PagerItem pages, created lazily by PagerFragmentAdapterN, under a scrolling row of T titles. */
public abstract class PagerHostFragmentN<T extends PagerTitleView> extends BaseFragment implements
        ViewPager.OnPageChangeListener, PagerTitleScroller.TabClickListener<T>, PagerTitleScroller.IndexDrawListener {

    protected TabHolder<T> tabHolder;
    protected PagerFragmentAdapterN pagerAdapter;
    protected List<PagerItem> pagerItems = new ArrayList<>();
    protected List<T> titleViews = new ArrayList<>();
    private PagerDecorator decorator;
    private Paint indicatorPaint;

    /** Builds the title view of one page (content is the page's payload, {@code tag.obj}): by default an instance of the host's T, made with its (Context) constructor. */
    @SuppressWarnings("unchecked")
    protected T createTitleView(PagerTag tag, Object content) {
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

    public int getScrollOffset() {
        return -50 * density;
    }

    @Override
    public void onTabClick(T titleView) {
        int index = titleViews.indexOf(titleView);
        if (index >= 0) {
            tabHolder.viewPager.setCurrentItem(index, Math.abs(index - tabHolder.viewPager.getCurrentItem()) <= 1);
        }
    }

    /** Draws the indicator under the current title: a line, or the host's own drawing through PagerDecorator. */
    @Override
    public void onIndexDraw(PagerTitleScroller scroller, Canvas canvas, int index, float offset, int count) {
        if (!useDefaultIndicator()) {
            if (this instanceof PagerDecorator.DecoratorCallback) {
                if (decorator == null) {
                    decorator = new PagerDecorator();
                    decorator.setCallback((PagerDecorator.DecoratorCallback) this);
                }
                decorator.draw(scroller, canvas, index, offset);
            }
            return;
        }
        ViewGroup titles = (ViewGroup) scroller.getChildAt(0);
        if (index < 0 || index >= titles.getChildCount()) {
            return;
        }
        if (indicatorPaint == null) {
            indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        indicatorPaint.setColor(titleViews.get(index).mSelectColor);
        View now = titles.getChildAt(index);
        float left = now.getLeft();
        float right = now.getRight();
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
        tabHolder.tabBar.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if (position < titleViews.size()) {
            titleViews.get(position).onScrolling(1 - positionOffset);
        }
        if (position + 1 < titleViews.size()) {
            titleViews.get(position + 1).onScrolling(positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (position < 0 || position >= titleViews.size()) {
            return;
        }
        PagerTag tag = pagerItems.get(position).tag;
        for (int i = 0; i < titleViews.size(); i++) {
            titleViews.get(i).setSelected(i == position);
            titleViews.get(i).onPageSelected(i == position, tag);
        }
        tabHolder.tabBar.smoothScrollTo((int) titleViews.get(position).getX() + getScrollOffset(), 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        for (T titleView : titleViews) {
            titleView.applySkin();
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
