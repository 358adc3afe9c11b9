/*
 * Shows a ranked drama list that the user orders by daily, weekly, monthly or all-time hits
 * through four title tabs above the list. A tab click stores an orderBy key, reloads from page 1
 * and restyles the tabs, and getRequestParams sends that key with every request. The first load
 * waits until the page becomes visible, and hasLoaded limits it to once per fragment instance.
 * Parsed items become cards of type 43 stamped with this page's tag id.
 */
package com.galvivo.module.find;

import app.utils.JsonParser;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.DramaListResponse;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerListFragment;
import com.galvivo.views.widgets.TextDrawableView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.galvivo.request.utils.AppConfig;

import app.cards.CardFactoryProvider;

/**
 * Find tab page: 排行 (Ranking).
 */
public class FragmentFindHotPagerList extends PagerListFragment implements View.OnClickListener {

    /**
     * This default matches dayTab, which initView highlights, so the first request and the
     * highlighted tab agree.
     */
    private String orderBy = "vod_hits_day";
    /**
     * Set when the first visible load starts and never cleared, so later visibility changes do not
     * reload the list.
     */
    private boolean hasLoaded = false;
    private GridLayoutManager layoutManager;
    private int tabId;
    private ViewHolder viewHolder;

    /**
     * A static entry point that lets another object reach the private reloadData.
     */
    public static void handleRefreshClick(FragmentFindHotPagerList fragment, View view) {
        fragment.reloadData(view);
    }

    /**
     * Reads the tab id from the pager tag, caches it in tabId, and returns 0 when there is no tag.
     * The cast unboxes obj, so obj must hold an Integer; the host gives this page 1.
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
        // Shows the loading state first so the user sees progress before page 1 is requested
        // again.
        viewHolder.statefulLayout.showLoading();
        listHelper.loadPage(1, true);
    }

    @Override
    public void onLoadFailed(int mode, Throwable error) {
        // Only failures reported with mode 0 or 1 install a retry listener. This override does not
        // call super, so the base class's failure handling does not run here.
        if (mode == 0 || mode == 1) {
            viewHolder.statefulLayout.setRetryListener(new FindHotRetryListener(this));
        }
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_hot_pager_list;
    }

    @Override
    public List<CardItem> parseData(String jsonPayload) {
        List<CardItem> cards = new ArrayList<>();
        DramaListResponse response = JsonParser.getInstance().fromJson(jsonPayload, DramaListResponse.class);
        // A null response, data or list produces an empty card list instead of an exception.
        if (response != null && response.getData() != null && response.getData().getList() != null) {
            for (int i = 0; i < response.getData().getList().size(); i++) {
                CardItem card = new CardItem(43, response.getData().getList().get(i));
                // The tag is read again for each item. Every card gets the same id, because the
                // tag does not change during parsing.
                card.setTagId(resolveTabTag());
                cards.add(card);
            }
        }
        return cards;
    }

    @Override
    public void initView() {
        viewHolder = new ViewHolder(getRootView());
        viewHolder.dayTab.setOnClickListener(this);
        viewHolder.weekTab.setOnClickListener(this);
        viewHolder.monthTab.setOnClickListener(this);
        viewHolder.totalTab.setOnClickListener(this);
        // Highlights the day tab to match the default orderBy before any load happens.
        updateTabStyles(viewHolder.dayTab);
        viewHolder.statefulLayout.setProgressFadeOutEnable(true);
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
        View view = LayoutInflater.from(getContext()).inflate(R.layout.adv_card_view_pos_13, null);
        return view;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // A new manager is built and cached on each call, so the field always points to the one
        // created last.
        layoutManager = new GridLayoutManager(getContext(), AppConfig.getInstance().getSpanCount(1));
        return layoutManager;
    }

    @Override
    public Map<String, String> getRequestParams() {
        // Puts orderBy on top of the base parameters. Unlike the recommend page, this code expects
        // the base map to be non-null.
        Map<String, String> map = super.getRequestParams();
        map.put("orderBy", orderBy);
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
        // Before listHelper exists, nothing loads and hasLoaded stays false, so the next true hint
        // tries again.
        if (isVisibleToUser && listHelper != null && !hasLoaded) {
            listHelper.loadPage(1, true);
            hasLoaded = true;
        }
    }

    /**
     * Update tab title styles: selected tab gets red text + underline.
     */
    public void updateTabStyles(TextDrawableView selectedTab) {
        // Every tab is first reset to grey 12sp text with the plain bottom drawable. The selected
        // tab is styled last, so its red text and line override that reset. The argument must be
        // one of the four holder tabs, or two tabs will look selected.
        Drawable line = getContext().getResources().getDrawable(R.drawable.xml_red_round_line);
        Drawable trans = getContext().getResources().getDrawable(R.drawable.xml_ffffff_round_rect_bg);
        viewHolder.dayTab.setDrawableBottom(trans);
        viewHolder.weekTab.setDrawableBottom(trans);
        viewHolder.monthTab.setDrawableBottom(trans);
        viewHolder.totalTab.setDrawableBottom(trans);
        viewHolder.dayTab.setTextColor(getContext().getResources().getColor(R.color.color_ff999999));
        viewHolder.weekTab.setTextColor(getContext().getResources().getColor(R.color.color_ff999999));
        viewHolder.monthTab.setTextColor(getContext().getResources().getColor(R.color.color_ff999999));
        viewHolder.totalTab.setTextColor(getContext().getResources().getColor(R.color.color_ff999999));
        viewHolder.dayTab.setTextSize(12);
        viewHolder.weekTab.setTextSize(12);
        viewHolder.monthTab.setTextSize(12);
        viewHolder.totalTab.setTextSize(12);
        selectedTab.setTextColor(getContext().getResources().getColor(R.color.colorRed));
        selectedTab.setTextSize(12);
        selectedTab.setDrawableBottom(line);
    }

    @Override
    public void onClick(View v) {
        // orderBy is set before onRefresh so the reload uses the new key. Example: tapping
        // tv_title_2 sets "vod_hits_week", reloads page 1 and highlights weekTab. Views with any
        // other id are ignored.
        if (v.getId() == R.id.tv_title_1) {
            orderBy = "vod_hits_day";
            onRefresh();
            updateTabStyles((TextDrawableView) v);
        } else if (v.getId() == R.id.tv_title_2) {
            orderBy = "vod_hits_week";
            onRefresh();
            updateTabStyles((TextDrawableView) v);
        } else if (v.getId() == R.id.tv_title_3) {
            orderBy = "vod_hits_month";
            onRefresh();
            updateTabStyles((TextDrawableView) v);
        } else if (v.getId() == R.id.tv_title_4) {
            orderBy = "vod_hits";
            onRefresh();
            updateTabStyles((TextDrawableView) v);
        }
    }

    @Override
    public void onRefresh() {
        // After the base refresh, shows loading and requests page 1 so the list restarts under the
        // current orderBy.
        super.onRefresh();
        viewHolder.statefulLayout.showLoading();
        listHelper.loadPage(1, true);
    }

    /**
     * Caches the four ranking tabs and the list containers found in the root layout.
     */
    static class ViewHolder {
        TextDrawableView dayTab;
        TextDrawableView weekTab;
        TextDrawableView monthTab;
        TextDrawableView totalTab;
        LinearLayout titleBar;
        RecyclerView recyclerView;
        SwipeRefreshLayout refreshLayout;
        StatefulLayout statefulLayout;

        ViewHolder(View rootView) {
            this.dayTab = rootView.findViewById(R.id.tv_title_1);
            this.weekTab = rootView.findViewById(R.id.tv_title_2);
            this.monthTab = rootView.findViewById(R.id.tv_title_3);
            this.totalTab = rootView.findViewById(R.id.tv_title_4);
            this.titleBar = rootView.findViewById(R.id.ll_title);
            this.recyclerView = rootView.findViewById(R.id.recycler_view);
            this.refreshLayout = rootView.findViewById(R.id.layout_refresh);
            this.statefulLayout = rootView.findViewById(R.id.layout_state);
        }
    }
}
