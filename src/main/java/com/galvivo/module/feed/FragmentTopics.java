package com.galvivo.module.feed;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.module.home.HomePageData;
import com.galvivo.request.net.data.ConfigIndexTopics;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.List;

import com.galvivo.request.utils.AppConfig;

import app.cards.CardFactoryProvider;

public class FragmentTopics extends PagerListFragment {

    private LinearLayoutManager layoutManager;

    private void onEmptyRetry(View view) {
        // 重新获取tab列表数据
        listHelper.stateLayout.showLoading();
        listHelper.loadPage(1, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_topics;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public boolean isAutoLoad() {
        return false;
    }

    @Override
    public View getHeaderView() {
        return LayoutInflater.from(getContext())
                .inflate(R.layout.fragment_top_search_bar_with_ad, null);
    }

    @Override
    public CardFactory getCardFactory() {
        return CardFactoryProvider.getInstance();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public List<CardItem> parseData(String content) {
        if (getPagerTag() == null || getPagerTag().obj == null) {
            return new ArrayList<>();
        }

        ConfigIndexTopics topicsList = (ConfigIndexTopics) ((HomePageData) getPagerTag().obj).data;
        List<CardItem> retList = new ArrayList<>();
        if (topicsList != null && topicsList.getTopicList().size() != 0) {
            for (int i = 0; i < topicsList.getTopicList().size(); i++) {
                retList.add(new CardItem(42, topicsList.getTopicList().get(i)));
            }
        }

        return retList;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        if(layoutManager == null) {
            layoutManager = new GridLayoutManager(getContext(), AppConfig.getInstance().getTopicSpanCount());
        }
        return layoutManager;
    }

    @Override
    public void initView() {
        listHelper.recyclerView.setPadding(0,0,0,0);
        listHelper.refresh(null, true);
        applyHeaderColor();
    }

    private void applyHeaderColor() {
        if (pagerTag != null &&
                pagerTag.obj != null) {
            if (getRootView() != null) {
                HomePageData homePageData = (HomePageData) pagerTag.obj;
                View layoutState = getRootView().findViewById(R.id.layout_state);
                if (layoutState != null) {
                    layoutState.setBackgroundColor(homePageData.mainColor);
                }
            }
        }
    }

    @Override
    public void onLoadFailed(int type, Throwable error) {
        if (type == 0 || type == 1) {
            listHelper.stateLayout.showError(this::onEmptyRetry);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            applyHeaderColor();
        }
    }
}
