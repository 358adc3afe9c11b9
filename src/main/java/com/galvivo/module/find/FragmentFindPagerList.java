/*
 * A drama list page whose card type and grid span count follow the tab id carried in its pager
 * tag. It has no visibility-triggered first load of its own, and it leaves the refresh switch and
 * header view to PagerListFragment. Failures in mode 0 or 1 install a retry listener on the state
 * layout.
 */
package com.galvivo.module.find;

import app.utils.JsonParser;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.DramaListResponse;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.galvivo.request.utils.AppConfig;

import app.cards.CardFactoryProvider;

/**
 * Find tab page whose card type depends on the tab id.
 */
public class FragmentFindPagerList extends PagerListFragment {

    private int tabId;
    private GridLayoutManager layoutManager;

    public static void handleRefreshClick(FragmentFindPagerList fragment, View view) {
        fragment.reloadData(view);
    }

    /**
     * Example: tab id 1, 2 or 3 gives card type 43. Id 0, 4, or a missing tag (which reads as 0)
     * gives 800.
     */
    private int getCardType() {
        int currentTabId = getTabId();
        if (currentTabId != 1 && currentTabId != 2 && currentTabId != 3) {
            return 800;
        }
        return 43;
    }

    /**
     * Reads the Integer in the pager tag and caches it in tabId. A missing tag returns 0 and
     * leaves tabId unchanged.
     */
    private int getTabId() {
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
        // Only failures in mode 0 or 1 install a retry listener. super is not called.
        if (mode == 0 || mode == 1) {
            listHelper.stateLayout.setRetryListener(new FindPagerRetryListener(this));
        }
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_pager;
    }

    @Override
    public List<CardItem> parseData(String jsonPayload) {
        List<CardItem> cards = new ArrayList<>();
        DramaListResponse response = JsonParser.getInstance().fromJson(jsonPayload, DramaListResponse.class);
        if (response != null && response.getData() != null && response.getData().getList() != null) {
            // The card type is resolved once before the loop, because it depends only on the tab
            // id.
            int cardType = getCardType();
            for (int i = 0; i < response.getData().getList().size(); i++) {
                cards.add(new CardItem(cardType, response.getData().getList().get(i)));
            }
        }
        return cards;
    }

    @Override
    public void initView() {
        listHelper.stateLayout.setProgressFadeOutEnable(true);
    }

    @Override
    public CardFactory getCardFactory() {
        return CardFactoryProvider.getInstance();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // The span count is keyed by the tab id, so the tag must be attached before the layout
        // manager is requested. Otherwise id 0 is used.
        layoutManager = new GridLayoutManager(getContext(), AppConfig.getInstance().getSpanCount(getTabId()));
        return layoutManager;
    }

    @Override
    public Map<String, String> getRequestParams() {
        // Returns the base parameters unchanged, so no extra filters are added.
        return super.getRequestParams();
    }

    @Override
    public String getRequestUrl() {
        return "/api/v3/drama/list";
    }

    @Override
    public boolean isLazyLoadEnabled() {
        return true;
    }
}
