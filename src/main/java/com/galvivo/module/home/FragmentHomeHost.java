/*
 * Hosts the home screen's category tabs in a view pager, under a search bar and a colourful header
 * image. initViews asks PreloadManager for the category list, and the answer comes back through
 * handleCateList, which either builds one page per enabled category or falls back to a loading,
 * security-error or retry state. A failed empty load posts a ten-second retry, which a
 * HomeTagDataEvent cancels. Page switches and CateThemeEvent and BannerSwitchEvent posts refresh
 * the header, status-bar font, search bar and tab colours, using a per-category colourful flag
 * kept in a map.
 */
package com.galvivo.module.home;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.utils.CollectionUtils;
import app.utils.DrawableLoader;

import ads.MaxAdsManager;

import com.dandanaixc.android.R;
import com.galvivo.MainTabActivity;
import com.galvivo.base.BaseListFragment;
import com.galvivo.card.FeedSearchLayoutCardImpl;
import com.galvivo.engineer.EngineerFileLog;
import com.galvivo.module.feed.FragmentRegularTag;
import com.galvivo.module.integral.IntegralTaskManager;
import com.galvivo.module.personal.FragmentRecord;
import com.galvivo.request.net.data.ConfigCateList;
import com.galvivo.request.net.data.DataRequestHelper;
import com.galvivo.request.utils.EventTracker;
import com.galvivo.request.utils.PreloadManager;
import com.galvivo.views.ImageColorLayout;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerDecorator;
import com.galvivo.views.fragment.PagerFragmentAdapterN;
import com.galvivo.views.fragment.PagerHostFragmentN;
import com.galvivo.views.fragment.PagerItem;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;
import com.galvivo.views.widgets.AbsStatefulLayout;

import app.list.ContentListener;

import app.util.holder.EventData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.parse.DramaParser;
import app.utils.TaskNavigator;
import app.skin.BackgroundDrawables;
import app.utils.AppContext;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.SkinManager;

import app.events.BannerSwitchEvent;
import app.events.CateThemeEvent;
import app.events.DataState;
import app.events.HomeTagDataEvent;

public class FragmentHomeHost extends PagerHostFragmentN<HomeTitleView> implements View.OnClickListener, PagerDecorator.DecoratorCallback, ContentListener {
    private HostViews hostViews;
    private Handler retryHandler;
    private Runnable retryRunnable;
    /**
     * The last colourful state applied; resume, unhide and skin changes apply it again.
     */
    private boolean colorfulMode;
    /**
     * Set only in onPageSelected, and used to pick the page whose header updateColorfulHeader
     * shows.
     */
    private int currentPosition = 0;
    /**
     * Keyed by category id. A missing entry counts as colourful when the header is refreshed.
     */
    private final HashMap<Integer, Boolean> colorfulModeMap = new HashMap<Integer, Boolean>();
    private Paint indicatorPaint;
    private Bitmap indicatorBitmap;
    /**
     * The banner slot from the latest BannerSwitchEvent, used to pick which theme drawable the
     * header shows.
     */
    private int bannerIndex = 0;

    static class HostViews {
        ImageColorLayout colorfulView;
        HorizontalScrollView titleScroll;
        RelativeLayout titleLayout;
        ViewPager viewPager;
        ImageView historyButton;
        ImageView downloadButton;
        StatefulLayout contentLayout;
        FeedSearchLayoutCardImpl searchLayout;

        HostViews(View view) {
            this.colorfulView = (ImageColorLayout) view.findViewById(R.id.colorful_view);
            this.titleScroll = (HorizontalScrollView) view.findViewById(androidx.media3.cast.R.id.title_view);
            this.titleLayout = (RelativeLayout) view.findViewById(R.id.layout_title);
            this.viewPager = (ViewPager) view.findViewById(R.id.view_pager);
            this.historyButton = (ImageView) view.findViewById(R.id.iv_history);
            this.downloadButton = (ImageView) view.findViewById(R.id.iv_download);
            this.contentLayout = (StatefulLayout) view.findViewById(R.id.layout_host_content);
            this.searchLayout = view.findViewById(R.id.search_layout);
        }
    }

    /**
     * In colourful mode with the immersive gradient switch open, the status-bar font is forced
     * dark (lightFont false); otherwise the skin's hue mode decides.
     */
    private void applyStatusBarStyle(boolean isColorful) {
        boolean lightFont = isStatusBarFontLight();
        if (isColorful) {
            boolean isClosed = SkinManager.getInstance().isClosed(R.id.skin_home_immersive_gradient_switch);
            lightFont = isClosed ? isStatusBarFontLight() : false;
        }
        applyTabBarBackground(lightFont);
    }

    // Entry points for the callback classes of this package
    public static Integer onCateListResult(FragmentHomeHost host, ConfigCateList cateList, Boolean success) {
        return host.handleCateList(cateList, success);
    }

    public static void onRecordTaskUpdated(FragmentHomeHost host) {
        host.refreshAccountState();
    }

    public static void onRetryTimeout(FragmentHomeHost host) {
        host.reloadTabsIfNeeded();
    }

    public static void onRetryClick(FragmentHomeHost host, View view) {
        host.retryLoading(view);
    }

    private boolean isStatusBarFontLight() {
        return SkinManager.getInstance().isLightFont(R.color.skin_home_statusbar_text_hue_mode);
    }
    /**
     * The error view with retry is shown only while the adapter has no pages, so a late timeout
     * leaves tabs that have already loaded alone.
     */
    private void reloadTabsIfNeeded() {
        if (hostViews != null && hostViews.contentLayout != null) {
            PagerFragmentAdapterN adapterN = pagerAdapter;
            if (adapterN != null && adapterN.getCount() > 0) return;
            bindRetryListener();
        }
    }

    /**
     * On success, an empty list is treated as blocked access and shows the security error. On
     * failure, an empty list shows loading and schedules HomeHostRefreshTask ten seconds later; a
     * non-empty list builds tabs either way. The result is always 0.
     */
    private Integer handleCateList(ConfigCateList cateList, Boolean success) {
        if (success) {
            // 检查是否禁止访问
            if (cateList == null || cateList.isEmpty()) {
                EngineerFileLog.log("SecurityError", "cateList=" + "showSecurityErrorTip=");
                PreloadManager.INSTANCE.showSecurityError();
                bindRetryListener();
            } else {
                buildTabs(cateList);
            }
        } else {
            if (cateList == null || cateList.isEmpty()) {
                hostViews.contentLayout.showLoading();
                // The handler and runnable are kept in fields so that onHomeTagDataLoadEvent can
                // remove the pending retry.
                retryHandler = new Handler(Looper.getMainLooper());
                retryRunnable = new HomeHostRefreshTask(this);
                retryHandler.postDelayed(retryRunnable, 10 * 1000L);
            } else {
                buildTabs(cateList);
            }
        }
        return 0;
    }

    private void refreshAccountState() {
        MaxAdsManager.getInstance().loadOrShowHomeScene(requireActivity());
    }
    /**
     * Shows loading first, then forces a network reload; the result is expected back through the
     * HomeTagDataEvent subscriber.
     */
    private void retryLoading(View view) {
        hostViews.contentLayout.showLoading();
        PreloadManager.INSTANCE.loadCateListFromNet(true);
    }

    /**
     * Disabled or null beans are skipped without counting. Category-mode beans get
     * FragmentMoviePager, and the rest get FragmentRegularTag.
     */
    private void buildTabs(List<ConfigCateList.CateBean> cateList) {
        if (cateList == null) return;
        ArrayList<PagerItem> list = new ArrayList<>();
        int ti = 0;
        for (ConfigCateList.CateBean bean : cateList) {
            if (bean == null || !bean.enable())
                continue;
            PagerItem item;
            if (bean.getMode() == HomePageData.PAGE_TYPE_CATEGORY) {
                item = new PagerItem(FragmentMoviePager.class);
            } else {
                item = new PagerItem(FragmentRegularTag.class);
            }
            // A negative id drops the page, but ti still advances. So enabled beans with ids 5,
            // -1, 7 give tags at positions 0 and 2.
            if (bean.getId() >= 0) {
                HomePageData data = new HomePageData(bean.getMode(), bean.getTypeId());
                data.data = bean;
                if (bean.getMode() != HomePageData.PAGE_TYPE_CATEGORY) {
                    // Only non-category pages with theme colour on get an initial header, taken
                    // from theme drawable 0.
                    if (bean.enableThemeColor()) {
                        Drawable colorfulHeader = DramaParser.getThemeDrawable(bean, 0);
                        data.colorfulHeader = colorfulHeader;
                    }
                }
                item.tag = new PagerTag(bean.getName(), ti, data);
                list.add(item);
            }
            ti++;
        }
        setPagerItems(list);
    }

    private void applyPageBackground() {
        BackgroundDrawables.applyPageBackground(hostViews.contentLayout, R.id.skin_home_page_bg_gradient_switch,
                R.color.skin_home_page_bg_color,
                R.id.skin_home_page_bg_gradient_direction,
                R.color.skin_home_page_bg_gradient_start,
                R.color.skin_home_page_bg_gradient_end);
    }

    private void bindRetryListener() {
        if (hostViews == null) return;
        // A new retry listener is bound each time, and its click leads back to retryLoading.
        this.hostViews.contentLayout.showError(new HomeHostRetryListener(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_host;
    }

    @Override
    public void onStateChanged(DataState event) {
        // Event type 1 rebuilds the views and requests the category list again.
        if (event.type == 1) {
            initViews();
        }
    }

    @Override
    protected boolean useDefaultIndicator() {
        return false;
    }

    @Override
    public void drawIndicator(Canvas canvas, int left, int top, int right, int bottom) {
        // The paint is built once on first draw, so its colour stays the one read from the skin at
        // that time.
        if (indicatorPaint == null) {
            indicatorPaint = new Paint();
            int color = SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_home_focous_text_color);
            indicatorPaint.setColor(color);
            indicatorPaint.setStrokeWidth(this.density * 4);
            indicatorPaint.setAntiAlias(true);
            indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        // The bitmap is centred on the tab with a fixed offset. At density 3, with left 80 and
        // right 120, centerX is 100, the bitmap x is 100 - 42 = 58, and top 50 gives y 20.
        int centerX = left + (right - left) / 2;
        Bitmap bitmap = this.indicatorBitmap;
        if (bitmap != null) {
            int unit = this.density;
            canvas.drawBitmap(bitmap, centerX - unit * 14, top - unit * 10, indicatorPaint);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the tab shows again, the status bar is restored and the index reward and home scene
        // ads are loaded or shown.
        if (!hidden) {
            applyStatusBarStyle(this.colorfulMode);
            updateRecordTab(false);
        }
    }

    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        applyStatusBarStyle(this.colorfulMode);
        applyPageBackground();
        updateColorfulHeader();
        // The banner image is reloaded only while the immersive gradient switch is open.
        if (!SkinManager.getInstance().isClosed(R.id.skin_home_immersive_gradient_switch)) {
            refreshBannerImage();
        }
        if (titleViews != null && !titleViews.isEmpty()) {
            for (PagerTitleView pagerTitleView : titleViews) {
                pagerTitleView.updateStatus();
            }
        }
        if (hostViews != null) {
            // hostViews is null before initViews, so the search bar is skinned only after the
            // views exist.
            hostViews.searchLayout.onSkinChanged();
        }
    }

    @Override
    protected void initViews() {
        // The indicator bitmap has to be loaded before drawIndicator runs, or nothing is drawn.
        indicatorBitmap = DrawableLoader.getBitmap(R.drawable.xml_index_tab_indicator);
        hostViews = new HostViews(getRootView());
        hostViews.downloadButton.setOnClickListener(this);
        hostViews.historyButton.setOnClickListener(this);
        hostViews.viewPager.setOffscreenPageLimit(1);
        // hostViews is built before the request, because every path of the callback uses
        // contentLayout.
        PreloadManager.INSTANCE.requestCateList(new HomeHostDataCallback(this));
        applyPageBackground();
        updateHeaderVisibility();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // It registers here and unregisters in onDestroy, so the @Subscribe handlers run for the
        // whole time between.
        EventBus.getDefault().register(this);
        DataRequestHelper.preload();
        boolean isMainTab = getActivity() instanceof MainTabActivity;
    }

    @Override
    public void onClick(View view) {
        // History opens the record page and then calls the host activity's onStop directly;
        // download opens the download page.
        if (view.getId() == R.id.iv_history) {
            FragmentRecord.open(getContext());
            if (getActivity() instanceof MainTabActivity) {
                MainTabActivity mainTabActivity = (MainTabActivity) getActivity();
                mainTabActivity.onStop();
            }
        }
        if (view.getId() == R.id.iv_download) {
            TaskNavigator.openDownloadPage(getContext());
        }
    }

    /**
     * With true, the user's power list is fetched and the listener leads on to the home scene ad.
     * With false, both ad scenes are requested at once.
     */
    public void updateRecordTab(boolean isFetchAgain) {
        if (isFetchAgain) {
            IntegralTaskManager.Companion.getInstance().loadUserPowerList(new HomeHostUpdateListener(this));
        } else {
            MaxAdsManager.getInstance().loadOrShowIndexReward(requireActivity());
            MaxAdsManager.getInstance().loadOrShowHomeScene(requireActivity());
        }
    }

    @Override
    protected int getSearchLayoutId() {
        return R.id.search_layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEvent(EventData event) {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    protected boolean hasSearchLayout() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColorfulModeChangeEvent(CateThemeEvent event) {
        applyColorfulMode(event.isColorful(), true);
        colorfulModeMap.put(event.getCateId(), event.isColorful());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagPageBannerSwitchEvent(BannerSwitchEvent event) {
        bannerIndex = event.getIndex();
        refreshBannerImage();
    }

    public View getColorfulView() {
        if (hostViews == null) return null;
        return this.hostViews.colorfulView;
    }

    public void applyTabBarBackground(boolean lightFont) {
        super.setStatusBar(lightFont, SkinManager.getInstance().getColor(AppContext.getContext(), R.color.skin_tabbar_page_bg_color));
    }

    /**
     * Swaps in the theme drawable for bannerIndex, but only when the current page already has a
     * colourful header. Any exception is swallowed.
     */
    public void refreshBannerImage() {
        try {
            if (CollectionUtils.isEmpty(pagerItems)) return;
            if (hostViews == null || hostViews.viewPager == null) return;
            int pageIndex = hostViews.viewPager.getCurrentItem();
            PagerTag pagerTag = pagerItems.get(pageIndex).tag;
            HomePageData p = (HomePageData) pagerTag.obj;
            if (p == null) return;
            boolean hasBanner = p.colorfulHeader != null;
            if (hasBanner) {
                ConfigCateList.CateBean bean = DramaParser.getCateBean(pagerTag);
                if (bean == null) return;
                Drawable drawable = DramaParser.getThemeDrawable(bean, bannerIndex);
                p.colorfulHeader = drawable;
                hostViews.colorfulView.setImageRes(drawable);
            }
        } catch (Exception ignored) {

        }
    }


    /**
     * 刷新彩色皮肤
     */
    public void updateColorfulHeader() {
        try {
            if (CollectionUtils.isEmpty(pagerItems)) return;
            // currentPosition is 0 until the first onPageSelected, so it indexes the first page at
            // start.
            PagerTag pagerTag = pagerItems.get(currentPosition).tag;
            HomePageData p = (HomePageData) pagerTag.obj;
            if (p == null) return;
            hostViews.searchLayout.setTypeId1(p.typeId);
            hostViews.colorfulView.setImageRes(p.colorfulHeader);
            boolean hasBanner = p.colorfulHeader != null;
            boolean colorfulModeState = false;
            boolean themeColor = false;
            if (hasBanner) {
                ConfigCateList.CateBean bean = DramaParser.getCateBean(pagerTag);
                if (bean == null)
                    return;
                Boolean colorful = this.colorfulModeMap.get(bean.getId());
                themeColor = bean.enableThemeColor();
                // No entry in the map means colourful, so full alpha plus the skin switch decide
                // visibility. False hides the header.
                colorfulModeState = colorful == null ? true : colorful;
                if (colorfulModeState) {
                    hostViews.colorfulView.setAlpha(1.0f);
                    updateHeaderVisibility();
                } else {
                    hostViews.colorfulView.setAlpha(0.0f);
                    hostViews.colorfulView.setVisibility(View.GONE);
                }

            } else {
                hostViews.colorfulView.setVisibility(View.GONE);
            }
            // Runs on every path that gets here, so pages without a banner reset the tabs and
            // status bar to non-colourful.
            applyColorfulMode(colorfulModeState, themeColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理colorfulMode模式下的标题样式问题
     */
    public void applyColorfulMode(boolean colorfulMode, boolean themeColor) {
        applyStatusBarStyle(colorfulMode);
        this.colorfulMode = colorfulMode;
        if (hostViews == null) return;
        // The first child of the title scroll is taken to be the row of tabs, and each of its
        // children is cast to HomeTitleView.
        ViewGroup viewGroup = (ViewGroup) hostViews.titleScroll.getChildAt(0);
        hostViews.searchLayout.setColorfulMode(colorfulMode, themeColor);
        for (int index = 0; index < viewGroup.getChildCount(); index++) {
            HomeTitleView titleView = (HomeTitleView) viewGroup.getChildAt(index);
            titleView.colorfulMode = colorfulMode;
            int selectColor;
            int normalColor;
            if (colorfulMode) {
                if (SkinManager.getInstance().isClosed(R.id.skin_home_immersive_gradient_switch)) {
                    selectColor = SkinManager.getInstance().getColor(getContext(), R.color.skin_home_head_tab_select_text_color);
                    normalColor = SkinManager.getInstance().getColor(getContext(), R.color.skin_home_head_tab_normal_text_color);
                } else {
                    // With immersive gradient on, selected and normal tabs are both white so they
                    // read over the header image.
                    selectColor = AppContext.getColor(com.kwad.sdk.R.color.white);
                    normalColor = AppContext.getColor(com.kwad.sdk.R.color.white);
                }
            } else {
                selectColor = SkinManager.getInstance().getColor(getContext(), R.color.skin_home_head_tab_select_text_color);
                normalColor = SkinManager.getInstance().getColor(getContext(), R.color.skin_home_head_tab_normal_text_color);

            }
            titleView.setSelectColor(selectColor, normalColor);
        }
    }

    public void updateHeaderVisibility() {
        // The header view is shown exactly when the skin's immersive gradient switch is open.
        if (SkinManager.getInstance().isClosed(R.id.skin_home_immersive_gradient_switch)) {
            hostViews.colorfulView.setVisibility(View.GONE);
        } else {
            hostViews.colorfulView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTabClick(HomeTitleView v) {
        // Pages are matched by tab name. Tapping the already selected tab scrolls that page back
        // to the top before the base handling runs.
        for (int index = 0; index < pagerItems.size(); index++) {
            if (v.getPagerTag().name.equals(pagerItems.get(index).tag.name)) {
                if (index == hostViews.viewPager.getCurrentItem()) {
                    Fragment fragment = pagerAdapter.getFragment(index);
                    if (pagerItems.get(index).fragmentClass == BaseListFragment.class) {
                        ((BaseListFragment) fragment).listHelper.recyclerView.scrollToPosition(0);
                    }
                    if (pagerItems.get(index).fragmentClass == FragmentMoviePager.class) {
                        ((FragmentMoviePager) fragment).scrollToTopAndCollapse();
                    }
                    break;
                }
            }
        }
        super.onTabClick(v);
    }

    @Override
    protected HomeTitleView createTitleView(PagerTag item, Object content) {
        HomeTitleView titleView = new HomeTitleView(getContext());
        titleView.setPagerTag(item);
        // The last flag compares the tag position with the list size, and positions come from
        // buildTabs' counter.
        titleView.setLastItemFlag(item.position == this.pagerItems.size() - 1);
        return titleView;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        this.currentPosition = position;
        try {
            // A tracking failure, such as a missing title view, is ignored so that the header
            // still updates.
            EventTracker.INSTANCE.trackHomeClick(titleViews.get(position).mPagerTag.name);
        } catch (Exception ex) {
        }
        updateColorfulHeader();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onResume() {
        super.onResume();
        applyStatusBarStyle(this.colorfulMode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeTagDataLoadEvent(HomeTagDataEvent event) {
        // Cancels the pending ten-second retry, so the event and the timeout do not both reload.
        if (retryHandler != null && retryRunnable != null) {
            retryHandler.removeCallbacks(retryRunnable);
        }
        // Acts only while the loading view shows. Cached categories build the tabs; otherwise a
        // successful event shows empty and a failed one shows retry.
        if (this.hostViews.contentLayout.getState() == AbsStatefulLayout.State.PROGRESS) {
            List<ConfigCateList.CateBean> list = PreloadManager.INSTANCE.peekCateList();
            if (list != null && !list.isEmpty()) {
                this.hostViews.contentLayout.showContent();
                buildTabs(list);
            } else if (event.success) {
                if (hostViews == null) return;
                this.hostViews.contentLayout.showEmpty();
            } else {
                bindRetryListener();
            }
        }
    }
}
