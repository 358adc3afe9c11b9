/*
 * Shows a drama list whose requests carry the vodIds string from the config.find.recommend entry
 * when that entry is set. Load more is disabled, so the page shows only page 1, and that load
 * waits until the page is first visible. Items become type-43 cards stamped with this page's tag
 * id.
 */
package com.galvivo.module.find;

import app.utils.JsonParser;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.DramaListResponse;
import com.galvivo.request.net.data.RecommendConfig;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.galvivo.request.utils.AppConfig;

import app.cards.CardFactoryProvider;

import app.utils.ConfigManager;

/**
 * Find tab page: 热点 (Hot).
 */
public class FragmentFindRecommendPagerList extends PagerListFragment {

    private boolean hasLoaded = false;
    private GridLayoutManager layoutManager;
    private int tabId;
    /**
     * Re-read on every getRequestParams call, so it reflects the config at the time of the latest
     * request.
     */
    private RecommendConfig recommendConfig;

    /**
     * A static entry point that lets another object reach the private reloadData.
     */
    public static void handleRefreshClick(FragmentFindRecommendPagerList fragment, View view) {
        fragment.reloadData(view);
    }

    /**
     * Returns the Integer in the pager tag, 2 in the host, caching it in tabId. With no tag it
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

    private void reloadData(View view) {
        listHelper.stateLayout.showLoading();
        listHelper.loadPage(1, true);
    }

    @Override
    public void onLoadFailed(int mode, Throwable error) {
        // Only failures in mode 0 or 1 get a retry listener. super is not called.
        if (mode == 0 || mode == 1) {
            listHelper.stateLayout.setRetryListener(new FindRecommendRetryListener(this));
        }
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Only the first page is ever requested. Reloads fetch page 1 again.
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_pager;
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
        return LayoutInflater.from(getContext()).inflate(R.layout.adv_card_view_pos_14, null);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        layoutManager = new GridLayoutManager(getContext(), AppConfig.getInstance().getSpanCount(1));
        return layoutManager;
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> map = super.getRequestParams();
        // Guards against a null base map, so the vodIds put below cannot throw.
        if (map == null) {
            map = new HashMap<>();
        }
        // Fetched again on each request with a null default, so config changes take effect on the
        // next load without recreating the page.
        recommendConfig = ConfigManager.getInstance().getConfig("config.find.recommend", RecommendConfig.class, null);
        // A missing config or an empty id string leaves vodIds out of the request. The list is
        // then requested with only the base parameters.
        if (recommendConfig != null && !TextUtils.isEmpty(recommendConfig.getVodIds())) {
            map.put("vodIds", recommendConfig.getVodIds());
        }
        return map;
    }

    @Override
    public String getRequestUrl() {
        return "/api/v3/drama/list";
    }

    @Override
    public boolean isLazyLoadEnabled() {
        return true;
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
