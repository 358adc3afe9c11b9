/*
 * Hosts the find module's four list pages in a ViewPager under a tab bar. It picks the starting
 * page from a remote function setting and draws a bitmap indicator under the active tab. initTabs
 * builds the pages and their tags, then posts a HostInitTask so the starting tab is chosen on a
 * later turn of the UI message queue. onIndexDraw passes scroll state to a PagerDecorator, which
 * is given this fragment and calls drawIndicator with the tab bounds. onViewCreated loads that
 * bitmap and pads the root view for the status bar and bottom inset.
 */
package com.galvivo.module.find;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dandanaixc.android.R;
import com.galvivo.request.net.data.FunctionConfig;
import com.galvivo.views.fragment.PagerDecorator;
import com.galvivo.views.fragment.PagerHostFragmentN;
import com.galvivo.views.fragment.PagerItem;
import com.galvivo.views.fragment.PagerListFragment;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleScroller;

import java.util.ArrayList;

import app.utils.AppContext;

import app.cards.TabHelper;

import app.util.DimenUtils;

import app.utils.DrawableLoader;

public class FragmentFindHost extends PagerHostFragmentN<FindTitleView> implements PagerDecorator.DecoratorCallback {

    private Paint paint;
    private Bitmap indicatorBitmap;
    private PagerDecorator decorator;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_host;
    }

    @Override
    protected void initTabs() {
        pagerItems = new ArrayList<>();
        pagerItems.add(new PagerItem(FragmentFindNewstPagerList.class));
        pagerItems.add(new PagerItem(FragmentFindRecommendPagerList.class));
        pagerItems.add(new PagerItem(FragmentFindHotPagerList.class));
        pagerItems.add(new PagerItem(FragmentFindRandomPagerList.class));

        // The tag's second value is the id that each page reads back as its tab id. It does not
        // follow list position: the third page (排行) carries 1 and the second (热点) carries 2.
        pagerItems.get(0).tag = new PagerTag("新片", 0);
        pagerItems.get(1).tag = new PagerTag("热点", 2);
        pagerItems.get(2).tag = new PagerTag("排行", 1);
        pagerItems.get(3).tag = new PagerTag("发现", 3);
        this.decorator = new PagerDecorator();
        setPagerItems(pagerItems);
        // Posting delays selection until the pager and its adapter have been set up by
        // setPagerItems. getView() must already be non-null when initTabs runs.
        getView().post(new HostInitTask(this));
    }

    public static void selectCurrentTab(FragmentFindHost fragment) {
        fragment.selectInitialTab();
    }

    private void selectInitialTab() {
        int index = getInitialTabIndex();
        // Index 0 is the pager's default page, so only other indexes move it, and they jump
        // without a smooth scroll.
        if (index != 0) {
            tabHolder.viewPager.setCurrentItem(index, false);
        }
        // The adapter may not have created that page yet, in which case nothing is marked visible.
        // The cast holds because all four registered pages extend PagerListFragment. A true
        // visibility hint is what starts the first load in pages that defer it.
        Fragment fragmentByPosition = pagerAdapter.getFragment(index);
        if (fragmentByPosition != null) {
            ((PagerListFragment) fragmentByPosition).setUserVisibleHint(true);
        }
    }

    /**
     * Example: a value of "2" returns 2. A missing function, an empty value, or a value such as
     * "a2" or "-1" that isDigitsOnly rejects returns 0.
     */
    public int getInitialTabIndex() {
        FunctionConfig function = TabHelper.findFunction("f7");
        if (function != null && !TextUtils.isEmpty(function.getValue()) && TextUtils.isDigitsOnly(function.getValue())) {
            return Integer.parseInt(function.getValue());
        }
        return 0;
    }

    @Override
    public void drawIndicator(Canvas canvas, int left, int bottom, int right, int top) {

        // The paint is created lazily on the first draw and reused afterwards.
        if (paint == null) {
            paint = new Paint();
            paint.setColor(getResources().getColor(R.color.colorRed));
            paint.setStrokeWidth(density * 24);
            paint.setAntiAlias(true);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        if (indicatorBitmap != null) {
            // The bitmap is centered horizontally in the tab and vertically within the tab bar.
            // Example: left 100, right 300, bitmap 40 wide gives x = 100 + 100 - 20 = 180. With
            // bottom 120, bar height 120 and bitmap height 10, the top is 120 - 60 - 5 = 55.
            // Nothing is drawn until onViewCreated has loaded the bitmap.
            int x = left + (right - left) / 2 - indicatorBitmap.getWidth() / 2;
            canvas.drawBitmap(indicatorBitmap, x, bottom - tabHolder.tabBar.getMeasuredHeight() / 2 - indicatorBitmap.getHeight() / 2, paint);
        }
    }

    @Override
    public void onIndexDraw(PagerTitleScroller horizontalScrollView, Canvas canvas, int scrollOffset, float previousOffset, int scrollThreshold) {
        // The decorator is created in initTabs, so draws that happen before that are skipped.
        if (this.decorator != null) {
            this.decorator.update(horizontalScrollView, canvas, scrollOffset, previousOffset);
            this.decorator.draw(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        indicatorBitmap = DrawableLoader.getBitmap(R.drawable.xml_find_tab_indicator);

        int statusBarHeight = DimenUtils.getStatusBarHeight(AppContext.getContext());
        int indicatorOffset = TabHelper.getBottomInset(getActivity());
        view.setPadding(0, statusBarHeight, 0, indicatorOffset);

        ViewPager viewPager = view.findViewById(R.id.view_pager);
        // With four pages, a limit of 4 keeps every page fragment alive once it is created.
        // Switching tabs then keeps each page's list and hasLoaded flag instead of rebuilding
        // them.
        viewPager.setOffscreenPageLimit(4);
    }
}
