/*
 * Shows one channel's live rooms as a grid of cards, using the same list endpoint and parsing as
 * FragmentLiveHome but without a header. The channel comes from pagerTag, whose obj is sent as the
 * cid parameter, so each pager page loads its own room list.
 */
package com.galvivo.module.live;

import app.utils.CollectionUtils;
import app.utils.JsonParser;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.request.net.data.RespRoomWrapper;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.galvivo.request.utils.AppConfig;

import app.cards.CardFactoryProvider;

/**
 * 频道页面，包含卡片列表
 */
public class FragmentLivePager extends PagerListFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_room;
    }

    @Override
    public List<CardItem> parseData(String json) {
        RespRoomWrapper wrapper = JsonParser.getInstance().fromJson(json, RespRoomWrapper.class);
        List<CardItem> cards = new ArrayList<>();
        // Same mapping as FragmentLiveHome.parseData: one card with the value 45 per room, and
        // none for an empty list.
        if (!CollectionUtils.isEmpty(wrapper.getList())) {
            for (int i = 0; i < wrapper.getList().size(); i++) {
                cards.add(new CardItem(45, wrapper.getList().get(i)));
            }
        }
        return cards;
    }

    @Override
    public void initData() {

    }

    @Override
    public CardFactory getCardFactory() {
        return CardFactoryProvider.getInstance();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(getContext(), AppConfig.getInstance().getGridSpanCount());
    }

    @Override
    public String getRequestUrl() {
        return "/api/live/getList.do";
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        // Without a pager tag, no cid is sent. Otherwise obj is turned into text: obj 7 gives
        // cid=7, and a null obj gives the text null.
        if (pagerTag != null) {
            params.put("cid", String.valueOf(pagerTag.obj));
        }
        return params;
    }
}
