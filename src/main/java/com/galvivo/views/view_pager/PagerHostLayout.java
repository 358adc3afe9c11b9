/*
 * Builds a ViewPager of page views with a matching row of title views. initViews finds the pager,
 * puts a PagerTitleScroller into the layout, and registers itself as the pager's page listener and
 * as the scroller's tab and indicator listener; it then calls initDecorator and initPagers.
 * setPagerItems creates one title per page, refills the scroller and the private adapter, and
 * applies the selection again. Pager scrolls blend the two titles involved, a tab click moves the
 * pager, and a selection marks the titles and pages and scrolls the title row. Title i always
 * belongs to page i.
 */
package com.galvivo.views.view_pager;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dandanaixc.android.R;
import com.galvivo.base.BaseLayout;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleScroller;
import com.galvivo.views.fragment.PagerTitleView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** A view hosting a ViewPager of page views (PagerItem) under a scrolling row of T titles: the view-only PagerHostFragment. */
public abstract class PagerHostLayout<T extends PagerTitleView> extends BaseLayout implements
        ViewPager.OnPageChangeListener, PagerTitleScroller.TabClickListener<T>, PagerTitleScroller.IndexDrawListener {

    /**
     * Null until setPagerItems runs; the adapter reports 0 pages until then.
     */
    protected List<PagerItem> pagerList;
    protected List<T> titleViews;
    /**
     * Copied from BaseLayout's density and used only by getScrollOffset.
     */
    protected int dpUnit;
    protected ViewPager viewPager;
    protected PagerTitleScroller<T> titleScroller;
    private ViewsAdapter adapter;

    public PagerHostLayout(Context context) {
        super(context);
    }

    public PagerHostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerHostLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews(View root) {
        // A null root means the views are searched in this layout itself.
        View parent = root != null ? root : this;
        dpUnit = density;
        titleViews = new ArrayList<>();
        viewPager = parent.findViewById(R.id.view_pager);
        titleScroller = new PagerTitleScroller<>(getContext());
        // The pager serves as the anchor, so without a placeholder or a container the title row
        // goes right before the pager.
        PagerTitleScroller.replacePlaceholder(parent, titleScroller, viewPager);
        titleScroller.setOnTabClickListener(this);
        titleScroller.setOnIndexDrawListener(this);
        // The adapter is set before initPagers, so setPagerItems called from there can notify it.
        adapter = new ViewsAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        initDecorator();
        initPagers();
    }

    /** Fills {@link #pagerList} and calls {@link #setPagerItems}. */
    protected void initPagers() {
    }

    /** Sets up what draws the indicator under the titles (see {@link #onIndexDraw}). */
    protected void initDecorator() {
    }

    /** Shows these pages, one title per page. */
    public void setPagerItems(List<PagerItem> items) {
        // Copies the list so that later changes to the caller's list do not alter the pages.
        List<PagerItem> copy = new ArrayList<>(items);
        pagerList = copy;
        titleViews.clear();
        for (PagerItem item : pagerList) {
            T titleView = createTitleView();
            titleView.setPagerTag(item.getLayoutTag());
            titleViews.add(titleView);
        }
        titleScroller.setTitleViews(titleViews);
        // Because getItemPosition returns POSITION_NONE, every page is rebuilt here.
        adapter.notifyDataSetChanged();
        if (!pagerList.isEmpty()) {
            // Clamps to the new page count: with current item 4 and 3 pages, the titles and pages
            // for position 2 are marked; the pager itself is not moved.
            onPageSelected(Math.min(viewPager.getCurrentItem(), pagerList.size() - 1));
        }
    }

    /** An instance of the host's T, made with its (Context) constructor. */
    @SuppressWarnings("unchecked")
    protected T createTitleView() {
        // Climbs from the concrete class to the first generic superclass and takes its first type
        // argument, so class MyHost extends PagerHostLayout<TabView> yields TabView; that argument
        // must be a class with a public (Context) constructor.
        Type type = getClass().getGenericSuperclass();
        while (!(type instanceof ParameterizedType)) {
            type = ((Class<?>) type).getGenericSuperclass();
        }
        Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
        try {
            return ((Class<T>) arg).getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            // Any reflective failure, such as a missing constructor, is rethrown unchecked with
            // the type in the message.
            throw new IllegalStateException("Cannot create title view " + arg, e);
        }
    }

    public int getScrollOffset() {
        // With dpUnit 3 this is -150, so the selected title comes to rest 150 px from the left
        // edge wherever the row can scroll that far.
        return -50 * dpUnit;
    }

    @Override
    public void onTabClick(T titleView) {
        int index = titleViews.indexOf(titleView);
        if (index >= 0) {
            // Animates only to a neighbouring page; clicking title 3 while on page 0 jumps
            // straight there.
            viewPager.setCurrentItem(index, Math.abs(index - viewPager.getCurrentItem()) <= 1);
        }
    }

    /** The indicator hook: the host draws nothing itself; subclasses draw through their PagerDecorator. */
    @Override
    public void onIndexDraw(PagerTitleScroller scroller, Canvas canvas, int index, float offset, int count) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        titleScroller.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if (position < titleViews.size()) {
            // Blends the two titles involved: position 1 with offset 0.25 gives title 1 a progress
            // of 0.75 and title 2 a progress of 0.25; the bounds checks skip titles that do not
            // exist.
            titleViews.get(position).onScrolling(1 - positionOffset);
        }
        if (position + 1 < titleViews.size()) {
            titleViews.get(position + 1).onScrolling(positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Ignores selections before pages are set and positions outside the page list.
        if (pagerList == null || position < 0 || position >= pagerList.size()) {
            return;
        }
        PagerTag tag = pagerList.get(position).getLayoutTag();
        for (int i = 0; i < titleViews.size(); i++) {
            titleViews.get(i).setSelected(i == position);
            titleViews.get(i).onPageSelected(i == position, tag);
        }
        for (int i = 0; i < pagerList.size(); i++) {
            // Every page is told whether it is the one shown, not only the pages involved in the
            // change.
            pagerList.get(i).setUserVisibleHint(i == position);
        }
        // Uses the title's x from its last layout, plus getScrollOffset.
        titleScroller.smoothScrollTo((int) titleViews.get(position).getX() + getScrollOffset(), 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Reads pagerList on every call, so it always reflects the latest setPagerItems.
     */
    private class ViewsAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pagerList == null ? 0 : pagerList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself, so the key and the view are compared
            // by identity.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = pagerList.get(position).getLayout();
            // The page view is reused, and a view can have only one parent, so it is detached from
            // its old parent before being added.
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager drop and recreate every page after
            // notifyDataSetChanged.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            PagerTag tag = pagerList.get(position).getLayoutTag();
            // A page without a tag has no title.
            return tag == null ? null : tag.name;
        }
    }
}
