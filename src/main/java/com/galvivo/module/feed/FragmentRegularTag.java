package com.galvivo.module.feed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.card.BannerPagerCard;
import com.galvivo.card.MovieDynamicCardImpl;
import com.galvivo.module.DividerScrollListener;
import com.galvivo.module.home.FragmentHomeHost;
import com.galvivo.request.net.data.ConfigCateList;
import com.galvivo.request.net.data.ConfigIndexCarousel;
import com.galvivo.request.net.data.SectionsCardInfo;
import com.galvivo.request.net.data.DramaListResponse;
import com.galvivo.request.utils.PreloadManager;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.parse.DramaParser;
import com.galvivo.request.utils.AppConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.events.CateThemeEvent;
import app.events.HomeTagDataEvent;

import app.cards.CardFactoryProvider;

import skin.SkinManager;

import app.utils.JsonParser;

public class FragmentRegularTag extends PagerListFragment {

    private static String LOG_TAG = "FragmentRegularTag";
    private boolean initialized = false;
    private GridLayoutManager gridLayoutManager;
    private ViewGroup headerContainer;
    private View lineView;
    private DividerScrollListener dividerScrollListener;
    private TextView footerView;
    private boolean reloadOnIdle;
    private boolean scrolling;

    /**
     * 指示刷新超时
     */
    private Runnable refreshTimeout;
    private ValueAnimator themeAnimator;
    private TextView titleView;
    private BannerPagerCard bannerCard;
    private boolean themeActive;

    private boolean themeVisible = true;
    private View headerBackground;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_regular_tag;
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public View getHeaderView() {
        if (headerContainer == null) {
            headerContainer = (ViewGroup) LayoutInflater.from(getContext())
                    .inflate(R.layout.fragment_feed_header, null);
            ConfigCateList.CateBean bean = DramaParser.getCateBean(pagerTag);
            if (bean != null) {
                bindHeaderCards(bean);
            }
        }
        return headerContainer;
    }

    private TextView createFooterView() {
        TextView textView = new TextView(getContext());
        textView.setPadding(0, density * 8, 0, density * 8);
        textView.setBackgroundResource(R.drawable.footer_bg);
        textView.setGravity(Gravity.CENTER);
        textView.setClipToOutline(false);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, density * 12);

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(-1, -2);
        int leftRight = density * 16;
        layoutParams.leftMargin = leftRight;
        layoutParams.rightMargin = leftRight;
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    private void bindHeaderCards(ConfigCateList.CateBean cateBean) {
        if (headerContainer == null) {
            return;
        }
        headerContainer.removeAllViews();
        ArrayList<ConfigIndexCarousel.ListBean> banners = cateBean.getBannerList();
        if (banners != null && !banners.isEmpty()) {
            bannerCard = new BannerPagerCard(getContext(), cateBean.isHorBannerStyle());
            headerContainer.addView(bannerCard);
            bannerCard.setTagPagePos(pagerTag.position);
            bannerCard.setBannerRadius(cateBean.getBorderRadius());
            bannerCard.setBannerRate(cateBean.getBannerRate());
            bannerCard.setBanners(banners, cateBean.autoPlay(), cateBean.getPlayInterval());
        }

        List<SectionsCardInfo> sections = cateBean.getSections();
        if (sections != null && !sections.isEmpty()) {
            for (SectionsCardInfo sectionsCardInfo : sections) {
                MovieDynamicCardImpl movieView = new MovieDynamicCardImpl(getContext());
                headerContainer.addView(movieView);
                movieView.bindData(new CardItem(42, sectionsCardInfo));
                movieView.onRefresh();
            }
        }
        if (titleView != null) {
            headerContainer.addView(titleView);
        }
    }

    @Override
    public View getFooterView() {
        if (footerView == null) {
            footerView = createFooterView();
            ConfigCateList.CateBean bean = DramaParser.getCateBean(pagerTag);
            if (bean != null && bean.enableFooterView()) {
                footerView.setText(bean.getFooterListText());
            } else {
                footerView.setVisibility(View.GONE);
            }
        }

        return footerView;
    }

    @Override
    public CardFactory getCardFactory() {
        return CardFactoryProvider.getInstance();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void loadMore() {

    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public List<CardItem> parseData(String content) {
        List<CardItem> retList = new ArrayList<>();
        DramaListResponse videoBean = JsonParser.getInstance().fromJson(content, DramaListResponse.class);
        if (videoBean != null &&
                videoBean.getData() != null &&
                videoBean.getData().getList() != null) {
            for (int i = 0; i < videoBean.getData().getList().size(); i++) {
                retList.add(new CardItem(800, videoBean.getData().getList().get(i)));
            }
            if (titleView == null) {
                titleView = (TextView) LayoutInflater.from(getContext())
                        .inflate(R.layout.layout_card_title, headerContainer, false);
                headerContainer.addView(titleView);
            }
        }

        return retList;
    }

    @Override
    public Map<String, String> getHeaderParams() {
        return getCommonHeaders();
    }

    @Override
    public Map<String, String> getRequestParams() {
        return new HashMap<>();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        if (gridLayoutManager == null) {
            gridLayoutManager = new GridLayoutManager(getContext(), AppConfig.getInstance().getTagSpanCount());
        }
        return gridLayoutManager;
    }

    @Override
    public void refresh() {
        super.refresh();
        if (headerContainer != null) {
            int childCount = headerContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = headerContainer.getChildAt(i);
                if (child instanceof MovieDynamicCardImpl) {
                    ((MovieDynamicCardImpl) child).onRefresh();
                }
            }
        }
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        if (initialized) {
            return;
        }
        lineView = getView().findViewById(R.id.view_line);
        initialized = true;
        if (dividerScrollListener != null) {
            listHelper.recyclerView.removeOnScrollListener(dividerScrollListener);
        }
        listHelper.recyclerView.addOnScrollListener(dividerScrollListener = new DividerScrollListener(lineView) {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (reloadOnIdle) {
                        reloadOnIdle = false;
                        setTotalDy(0);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!scrolling) {
                    return;
                }
                int totalDy = getTotalDy();
                float per = totalDy / (density * 167 * 1.0f);
                updateHeaderTheme(per < 1);
            }
        });
    }


    private void onEmptyRetry(View view) {
        // 重新获取tab列表数据
        listHelper.stateLayout.showLoading();
        listHelper.loadPage(1, true);
    }

    @Override
    public void onLoadFailed(int type, Throwable error) {
        if (type == 0 || type == 1) {
            if (listHelper.adapter.getItemCount() > 0) {
                return;
            }

            listHelper.stateLayout.showError(this::onEmptyRetry);
        }
    }

    @Override
    public void onRefresh() {
        //延时5秒若仍在刷新，停止刷新
        listHelper.refreshLayout.postDelayed(refreshTimeout = new Runnable() {
            @Override
            public void run() {
                Log.d(LOG_TAG, "下拉刷新超时 ... ");
                listHelper.refreshLayout.setRefreshing(false);
            }
        }, 5000);
        PreloadManager.INSTANCE.loadCateListFromNet(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (bannerCard != null) {
            if (isVisibleToUser) {
                bannerCard.resume();
            } else {
                bannerCard.pause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerCard != null) {
            bannerCard.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerCard != null) {
            bannerCard.pause();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        initialized = false;
        super.onDestroyView();
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            rootView = null;
        }
    }

    private void onThemeAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        headerBackground.setAlpha(value);
    }

    private void updateHeaderTheme(boolean show) {
        if (pagerTag == null) {
            return;
        }
        ConfigCateList.CateBean cateBean = DramaParser.getCateBean(pagerTag);
        if (headerBackground == null) {
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof FragmentHomeHost) {
                headerBackground = ((FragmentHomeHost) parentFragment).getColorfulView();
            }
        }

        if (themeActive != show &&
                headerBackground != null &&
                cateBean != null && cateBean.enableThemeColor()) {
            if (themeAnimator != null && themeAnimator.isRunning()) {
                themeAnimator.cancel();
            }
            themeActive = show;
            float startValue = show ? 0 : 1;
            float endValue = show ? 1 : 0;
            themeAnimator = ValueAnimator.ofFloat(startValue, endValue);
            themeAnimator.addUpdateListener(this::onThemeAnimationUpdate);
            themeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (show) {
                        if (SkinManager.getInstance().isClosed(R.id.skin_home_immersive_gradient_switch)) {
                            headerBackground.setVisibility(View.GONE);
                        } else {
                            headerBackground.setAlpha(0);
                            headerBackground.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!show) {
                        headerBackground.setVisibility(View.GONE);
                    }
                    themeVisible = show;
                    ConfigCateList.CateBean bean = DramaParser.getCateBean(pagerTag);
                    if (bean != null) {
                        EventBus.getDefault().post(new CateThemeEvent(show, bean.getId()));
                    }
                }

                @Override
                public void onAnimationPause(Animator animation) {
                    super.onAnimationPause(animation);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                }

                @Override
                public void onAnimationResume(Animator animation) {
                    super.onAnimationResume(animation);
                }
            });
            themeAnimator.setDuration(100);
            themeAnimator.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeTagDataLoadEvent(HomeTagDataEvent event) {
        try {
            if (this.listHelper == null || !this.listHelper.refreshLayout.isRefreshing()) {
                return;
            }
            ConfigCateList.CateBean bean = DramaParser.getCateBean(pagerTag);
            List<ConfigCateList.CateBean> cateBeanList = PreloadManager.INSTANCE.peekCateList();
            if (bean != null && cateBeanList != null) {
                for (ConfigCateList.CateBean cateBean : cateBeanList) {
                    if (cateBean != null && cateBean.getId() == bean.getId()) {
                        pagerTag = DramaParser.updateCateBean(pagerTag, cateBean);
                        bindHeaderCards(cateBean);
                        listHelper.adapter.refreshAll();
                        break;
                    }
                }
            }
            listHelper.refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (refreshTimeout != null) {
                        Log.d(LOG_TAG, "下拉刷新完成，移除超时任务 ... ");
                        listHelper.refreshLayout.removeCallbacks(refreshTimeout);
                        refreshTimeout = null;
                    }
                    listHelper.refreshLayout.setRefreshing(false);
                }
            });
        } catch (Exception e) {

        }
    }
}
