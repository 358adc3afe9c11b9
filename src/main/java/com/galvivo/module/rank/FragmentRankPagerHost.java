/*
 * Hosts the ranking screen: a pager whose tabs come from a list of rank entries, and each tab
 * opens a FragmentRankingPagerList keyed by the entry's id. initPages shows the loading state and
 * reads the cached tab list on a background executor. A non-empty cache builds the tabs at once,
 * and the network list then only refreshes the cache. An empty or missing cache lets the network
 * result build the tabs, or show the error state with a retry. Skin changes recolour the tabs, the
 * indicator bitmap, the gradient background and the status bar.
 */
package com.galvivo.module.rank;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.MaxAdsManager;

import com.dandanaixc.android.R;
import com.google.gson.reflect.TypeToken;
import com.galvivo.feature.skin.widget.SkinStatefulLayout;
import com.galvivo.request.net.data.ApiResponse;
import com.galvivo.request.net.data.DataRequestHelper;
import com.galvivo.request.utils.PageCacheManager;
import com.galvivo.request.utils.RoomApiClient;
import com.galvivo.request.utils.SubscriberAdapter;
import com.galvivo.views.fragment.PagerDecorator;
import com.galvivo.views.fragment.PagerHostFragment;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleScroller;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;

import app.utils.AppContext;
import app.skin.BackgroundDrawables;

import skin.SkinManager;

import app.utils.DrawableLoader;
import app.utils.JsonParser;

import app.store.KeyValueStore;

import thread.util.BackgroundExecutor;
import thread.util.BackgroundExecutor2;

public class FragmentRankPagerHost extends PagerHostFragment<RankTitleView> implements PagerDecorator.DecoratorCallback {
    private PagerDecorator decorator;

    private SkinStatefulLayout statefulLayout;

    @Override
    protected int getAnchorViewId() {
        return R.id.anchor_view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rank_host;
    }

    @Override
    public void initViews() {
        // Looked up before the base class initialises, so statefulLayout is already set if that
        // initialisation reaches initPages, which calls showLoading on it.
        statefulLayout = getRootView().findViewById(R.id.fragment_prank_root);
        super.initViews();
    }

    @Override
    protected boolean isImmersive() {
        return true;
    }

    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        refreshTabColors();
        if (titleViews != null && !titleViews.isEmpty()) {
            for (RankTitleView titleView : titleViews) {
                titleView.updateStatus();
            }
        }
        // The indicator colour is read from the skin when the drawable is built, so the bitmap
        // must be rebuilt for the new skin.
        indicatorBitmap = DrawableLoader.toBitmap(createIndicatorDrawable());
        // 设置渐变背景
        BackgroundDrawables.applyPageBackground(
                statefulLayout,
                R.id.skin_rank_page_bg_gradient_switch,
                R.color.skin_rank_page_bg_color,
                R.id.skin_rank_page_bg_gradient_direction,
                R.color.skin_rank_page_bg_gradient_start,
                R.color.skin_rank_page_bg_gradient_end
        );
        setStatusBarDark(isStatusBarDark());
    }

    @Override
    protected void initPages() {
        // Tabs are appended to fragments in populateTabs, so the list starts empty for each build.
        fragments.clear();
        // 提前初始化 indicator bitmap
        indicatorBitmap = DrawableLoader.toBitmap(createIndicatorDrawable());
        // Keeps two pages on each side of the current one alive in the ViewPager.
        pagerViews.viewPager.setOffscreenPageLimit(2);
        statefulLayout.showLoading();
        // Cache parsing runs off the main thread; loadCachedRanks then decides whether the network
        // reply should update the UI.
        BackgroundExecutor.getInstance().execute(() -> loadCachedRanks());
    }

    @Override
    public void onHiddenChanged(boolean z) {
        super.onHiddenChanged(z);
        if (!z) {
            setStatusBarDark(isStatusBarDark());
            // Asks the ad manager to load or show the rankings scene each time this fragment
            // becomes visible again.
            MaxAdsManager.getInstance().loadOrShowRankingsScene(getActivity());
        }
    }

    /**
     * Passes the flag and the skin's tab-bar page background colour to the base status bar setup.
     */
    public void setStatusBarDark(boolean z) {
        super.setStatusBar(z, SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_tabbar_page_bg_color));
    }

    /**
     * Returns the skin's light-font flag for the rank status bar text, and callers pass it on as
     * the dark flag.
     */
    private boolean isStatusBarDark() {
        return SkinManager.getInstance().isLightFont(R.color.skin_rank_statusbar_text_hue_mode);
    }

    @Override
    public void onResume() {
        super.onResume();
        setStatusBarDark(isStatusBarDark());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MaxAdsManager.getInstance().loadOrShowRankingsScene(getActivity());
    }

    private void showRanks(ArrayList<DataRequestHelper> list) {
        Runnable r = () -> populateTabs(list);
        // Off the main thread, the tab build is handed to BackgroundExecutor2; on the main thread
        // it runs at once.
        if (android.os.Looper.getMainLooper() != android.os.Looper.myLooper()) {
            BackgroundExecutor2.getInstance().execute(r);
        } else {
            r.run();
        }
        // A new decorator is made on every call, and onIndexDraw draws nothing until the first
        // call.
        decorator = new PagerDecorator();
    }

    /**
     * Created on the first drawIndicator call, with the skin colour read at that moment.
     */
    private Paint indicatorPaint;
    /**
     * 48x6 pixel rounded bar, drawn centred under the selected tab.
     */
    private Bitmap indicatorBitmap;

    /**
     * 作用：生成indicator用到的drawable
     */
    private Drawable createIndicatorDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_rank_head_tab_select_text_color));
        // A radius of 20 is larger than half the 6 px height, so the bar gets fully rounded ends.
        drawable.setCornerRadius(20);
        drawable.setSize(48, 6);
        return drawable;
    }

    @Override
    public void drawIndicator(Canvas canvas, int left, int top, int right, int bottom) {
        if (indicatorPaint == null) {
            indicatorPaint = new Paint();
            indicatorPaint.setColor(SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_rank_head_tab_select_text_color));
            indicatorPaint.setStrokeWidth(4 * density);
            indicatorPaint.setAntiAlias(true);
            indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        // Moves left to the horizontal centre of the tab; e.g. left 100 and right 200 give 150.
        // With density 2 the bitmap is drawn at x 150 - 28 = 122 and y top - 6.
        left += ((right - left) / 2);
        if (null != indicatorBitmap) {
            canvas.drawBitmap(indicatorBitmap, left - 14 * density, top - 3 * density, indicatorPaint);
        }
    }

    @Override
    public void onIndexDraw(PagerTitleScroller titleScroller, Canvas canvas, int left, float top, int right) {
        // The callback is registered on each draw, after the decorator has drawn.
        if (null != decorator) {
            decorator.draw(titleScroller, canvas, left, top);
            decorator.setCallback(this);
        }
    }

    /**
     * updateUi decides whether the reply builds tabs or shows the error state. useFull shows the
     * loading state first. Either way a successful reply is written to both caches.
     */
    private void requestRankList(boolean updateUi, boolean useFull) {
        if (useFull) {
            statefulLayout.showLoading();
        }
        RoomApiClient.getInstance().getRankingList(getCommonHeaders(), new SubscriberAdapter<ApiResponse>() {

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                if (updateUi) {
                    showError();
                }
            }

            @Override
            public void onNext(ApiResponse model) {
                super.onNext(model);
                boolean isOk = model.isSuccess();
                if (isOk) {
                    Type type = new TypeToken<ArrayList<DataRequestHelper>>() {
                    }.getType();
                    ArrayList<DataRequestHelper> list = (ArrayList<DataRequestHelper>) model.parseData(type);

                    // 按 order 排序
                    if (!list.isEmpty()) {
                        list.sort(Comparator.comparingInt(DataRequestHelper::getOrder));
                    }

                    if (updateUi) {
                        showRanks(list);
                    }
                    // The raw data saved here is what loadCachedRanks parses on the next start.
                    PageCacheManager.INSTANCE.saveRankTabConfig(model.getData());
                    KeyValueStore.getInstance().put(model, "config.ranking");
                } else {
                    if (updateUi) {
                        showError();
                    }
                }
            }
        });
    }

    private void loadCachedRanks() {
        Type type = new TypeToken<ArrayList<DataRequestHelper>>() {
        }.getType();

        String json = PageCacheManager.INSTANCE.getRankTabConfig();
        ArrayList<DataRequestHelper> list = (ArrayList<DataRequestHelper>) JsonParser.getInstance().fromJson(json, type);
        // A null or empty cached list counts as no cache.
        boolean hasCache = list != null && !list.isEmpty();
        if (hasCache) {
            list.sort(Comparator.comparingInt(DataRequestHelper::getOrder));
            showRanks(list);
        }
        // With a cache the tabs are already shown, so the network reply only updates the stored
        // config.
        requestRankList(!hasCache, false);

    }

    private void refreshTabColors() {
        if (null == titleViews || titleViews.isEmpty()) {
            return;
        }
        // The tab views are taken as the children of the title scroller's first child, and each
        // child must be a RankTitleView for the cast to hold.
        ViewGroup viewGroup = (ViewGroup) (pagerViews.titleScroller.getChildAt(0));
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            RankTitleView itemView = (RankTitleView) (viewGroup.getChildAt(i));
            itemView.setSelectColor(
                    SkinManager.getInstance().getColor(getContext(), R.color.skin_rank_head_tab_select_text_color),
                    SkinManager.getInstance().getColor(getContext(), R.color.skin_rank_head_tab_normal_text_color));
        }
    }

    private void populateTabs(ArrayList<DataRequestHelper> list) {
        // Any non-null list counts as content, even an empty one; only null shows the empty state.
        boolean flag = false;
        if (null != list) {
            for (DataRequestHelper requestWrapper : list) {
                FragmentRankingPagerList fragment = FragmentRankingPagerList.createInstance();
                fragment.setPagerTag(new PagerTag(requestWrapper.getName(), requestWrapper.getId()));
                fragments.add(fragment);
            }
            setFragments(fragments);
            flag = true;
        }
        if (statefulLayout != null) {
            if (flag) {
                statefulLayout.showContent();
            } else {
                statefulLayout.showEmpty();
            }
        }
        // 刷新颜色
        BackgroundExecutor2.getInstance().execute(() -> refreshTabColors());
    }

    private void onRetryClicked(View view) {
        // requestRankList shows loading straight after this, and its reply rebuilds the tabs or
        // shows the error again.
        statefulLayout.showContent();
        requestRankList(true, true);
    }

    private void bindRetryListener() {
        if (statefulLayout != null) {
            statefulLayout.setRetryListener(this::onRetryClicked);
            statefulLayout.showError();
        }
    }

    /**
     * Uses the same thread dispatch as showRanks, so network callbacks off the main thread reach
     * the view through BackgroundExecutor2.
     */
    private void showError() {
        Runnable r = this::bindRetryListener;
        if (Looper.getMainLooper() != Looper.myLooper()) {
            BackgroundExecutor2.getInstance().execute(r);
        } else {
            r.run();
        }
    }
}
