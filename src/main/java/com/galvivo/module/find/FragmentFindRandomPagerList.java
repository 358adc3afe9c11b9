/*
 * Shows a randomly ordered drama list, requested with randomEnable=true in the URL, as type-43
 * cards in a grid. A refresh button reloads page 1 and starts a ViewTracker animation on itself,
 * and both onLoadFinished and onLoadFailed cancel that animation. The first load waits until the
 * page is visible, and hasLoaded limits it to once.
 */
package com.galvivo.module.find;

import app.utils.JsonParser;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.DramaListResponse;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.List;

import com.galvivo.request.utils.AppConfig;

import app.cards.CardFactoryProvider;

import app.viewutil.ViewTracker;

/**
 * Find tab page: 发现 (Discovery).
 */
public class FragmentFindRandomPagerList extends PagerListFragment implements View.OnClickListener {

    private boolean hasLoaded = false;
    private GridLayoutManager layoutManager;
    private int tabId;
    /**
     * Found in initView. The click, finish and failure handlers all use it, so they rely on
     * initView having run.
     */
    private ImageView refreshButton;

    /**
     * Returns the Integer in the pager tag, 3 in the host, caching it in tabId. With no tag it
     * returns 0.
     */
    private int resolveTabTag() {
        pagerTag = getPagerTag();
        if (pagerTag == null) {
            return 0;
        }
        tabId = (int) pagerTag.obj;
        return tabId;
    }

    @Override
    public void onLoadFailed(int mode, Throwable error) {
        // Unlike the sibling pages, this calls the base failure handling first and then stops the
        // refresh button's animation.
        super.onLoadFailed(mode, error);
        ViewTracker.cancel(refreshButton);
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_random_pager;
    }

    @Override
    public List<CardItem> parseData(String jsonPayload) {
        List<CardItem> cards = new ArrayList<>();
        DramaListResponse response = JsonParser.getInstance().fromJson(jsonPayload, DramaListResponse.class);
        // Missing response, data or list gives an empty card list.
        if (response != null && response.getData() != null && response.getData().getList() != null) {
            for (int i = 0; i < response.getData().getList().size(); i++) {
                CardItem card = new CardItem(43, response.getData().getList().get(i));
                card.setTagId(resolveTabTag());
                cards.add(card);
            }
        }
        return cards;
    }

    @Override
    public void initView() {
        refreshButton = getRootView().findViewById(R.id.iv_refresh);
        refreshButton.setOnClickListener(this);
        listHelper.stateLayout.setProgressFadeOutEnable(true);
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public CardFactory getCardFactory() {
        return CardFactoryProvider.getInstance();
    }

    @Override
    public View getHeaderView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.adv_card_view_pos_15, null);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        layoutManager = new GridLayoutManager(getContext(), AppConfig.getInstance().getSpanCount(1));
        return layoutManager;
    }

    @Override
    public String getRequestUrl() {
        // The random flag is part of the URL string itself, so it goes with every page request,
        // including load-more pages.
        return "/api/v3/drama/list?randomEnable=true";
    }

    @Override
    public boolean isLazyLoadEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_refresh) {
            // Order of steps: show loading, start the button's 300 ms animation, then request page
            // 1. onLoadFinished or onLoadFailed stops the animation when the request ends.
            listHelper.stateLayout.showLoading();
            ViewTracker.animate(refreshButton, 300L, true);
            listHelper.loadPage(1, true);
        }
    }

    @Override
    public void onLoadFinished() {
        // The animation is cancelled after every finished load, not only after loads started by
        // the button.
        super.onLoadFinished();
        ViewTracker.cancel(refreshButton);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // If listHelper is still null, nothing loads and hasLoaded stays false, so a later true
        // hint retries.
        if (isVisibleToUser && listHelper != null && !hasLoaded) {
            listHelper.loadPage(1, true);
            hasLoaded = true;
        }
    }
}
