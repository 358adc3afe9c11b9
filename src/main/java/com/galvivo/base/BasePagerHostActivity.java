/*
 * Hosts fragment pages in a ViewPager under a horizontally scrolling row of title views and keeps
 * the two in step. initPage builds the views, registers this activity as the pager's page-change
 * listener and the scroller's tab and draw listener, sets the adapter, then calls initPages. A tab
 * click finds the page with a matching tag name and moves the pager there. Pager scroll and
 * selection events then fade, select and scroll the titles. The callbacks index titleViews by page
 * position and loop over pageItems, so both lists need the same length and order.
 */
package com.galvivo.base;

import android.graphics.Canvas;
import android.os.Bundle;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

import app.utils.DensityUtil;

import com.galvivo.views.fragment.FragmentOwner;
import com.galvivo.views.fragment.PagerFragmentAdapter;
import com.galvivo.views.fragment.PagerTitleScroller;
import com.galvivo.views.fragment.PagerTitleView;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public abstract class BasePagerHostActivity<T extends PagerTitleView>
        extends BaseActivity implements
        PagerTitleScroller.TabClickListener<T>, ViewPager.OnPageChangeListener, PagerTitleScroller.IndexDrawListener {
    private PagerViews views;
    private PagerFragmentAdapter adapter;
    private int scrollState;
    protected PagerTitleScroller<T> titleScroller;
    /**
     * Pixels per dp, set in initPage. It stays 1 until then.
     */
    public int density2 = 1;
    protected List<T> titleViews = new ArrayList<>();
    protected List<FragmentOwner> pageItems = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_pager_host;
    }

    protected abstract void initPages();

    @Override
    protected void initPage(Bundle savedInstanceState) {
        // getScrollOffset scales with this value, so it must be set before any page is selected.
        this.density2 = DensityUtil.dp2px(1.0F);
        views = new PagerViews(this);
        titleScroller = new PagerTitleScroller<>(this);
        adapter = new PagerFragmentAdapter(getSupportFragmentManager());

        views.viewPager.setOnPageChangeListener(this);
        titleScroller.setOnTabClickListener(this);
        titleScroller.setOnIndexDrawListener(this);
        views.viewPager.setAdapter(adapter);
        views.scrollView.addView(titleScroller);
        views.scrollView.setClipChildren(false);
        views.scrollView.setClipToPadding(false);
        // Runs last, so the pager, adapter and scroller are already wired when pages are added.
        initPages();
    }

    /**
     * 开启平滑滚动<br>
     * 跨页切换不需要动画时return false
     */
    protected boolean isSmoothSwitch() {
        return true;
    }

    /**
     * 适应tab<br>
     * 根据title的选中处理，或需要做偏移处理
     */
    public int getScrollOffset() {
        // With density2 = 3 this gives -150 px, so the selected title stops about 50 dp in from
        // the scroll view's left edge.
        return -50 * density2;
    }

    /**
     * 标题点击
     */
    @Override
    public void onTabClick(T titleView) {
        for (int i = 0; i < pageItems.size(); i++)
            if (titleView.getPagerTag().name.equals(pageItems.get(i).getPagerTag().name)) {
                // 是否跨越多页
                boolean cross = Math.abs(i - views.viewPager.getCurrentItem()) > 1;

                if (!isSmoothSwitch()) {
                    views.viewPager.setCurrentItem(i, !cross);
                } else
                    views.viewPager.setCurrentItem(i, true);
            }
    }

    @Override
    public void onIndexDraw(PagerTitleScroller scroller, Canvas canvas, int index, float offsetX, int count) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Logger.debug("onPageScrolled state=" + state);
        this.scrollState = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        titleScroller.onPageScrolled(position, positionOffset, positionOffsetPixels);
        int nextIndex = position + 1;
        // At position 1 with offset 0.3, title 1 gets 0.7 and title 2 gets 0.3. The last page has
        // no next title, hence the size check.
        titleViews.get(position).onScrolling(1 - positionOffset);
        if (nextIndex < titleViews.size())
            titleViews.get(nextIndex).onScrolling(positionOffset);
    }

    private int selectedIndex;

    @Override
    public void onPageSelected(int position) {
        this.selectedIndex = position;
        T titleView = titleViews.get(position);
        // Every title is first cleared and told the newly selected page's tag. Only then is the
        // chosen title marked selected.
        for (int i = 0; i < pageItems.size(); i++) {
            titleViews.get(i).setSelected(false);
            titleViews.get(i).onPageSelected(false, pageItems.get(position).getPagerTag());
        }
        titleView.setSelected(true);
        titleView.onPageSelected(true, pageItems.get(position).getPagerTag());
        for (int i = 0; i < pageItems.size(); i++)
            if (titleView.getPagerTag().name.equals(pageItems.get(i).getPagerTag().name)) {
                // Scrolls so the title's left edge plus the offset becomes the new scroll x.
                views.scrollView.smoothScrollTo((int) titleView.getX() + getScrollOffset(), 0);
            }
    }

    static class PagerViews {
        HorizontalScrollView scrollView;
        ViewPager viewPager;

        PagerViews(BaseActivity activity) {
            scrollView = (HorizontalScrollView) activity.findViewById(R.id.U);
            viewPager = (ViewPager) activity.findViewById(R.id.F0);
        }
    }
}
