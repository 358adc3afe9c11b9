/*
 * Lists live rooms in a grid loaded from the live list endpoint, with a header view above the list
 * that holds a card wrap. The header is inflated on first request and cached in container. The
 * card wrap inside it is refreshed on the first lazy load, guarded by cardsLoaded, and again on
 * every refresh along with each Refreshable direct child of the header. parseData turns each room
 * in the response into one card item.
 */
package com.galvivo.module.live;

import app.utils.CollectionUtils;
import app.utils.JsonParser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.card.LiveRoomDynamicCardWrapImpl;
import com.galvivo.request.net.data.RespRoomWrapper;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.List;

import com.galvivo.request.utils.AppConfig;
import app.list.Refreshable;

import app.cards.CardFactoryProvider;

public class FragmentLiveHome extends PagerListFragment {

    private ViewGroup container;
    /**
     * Set after the first lazy load so that later lazy loads return at once.
     */
    private boolean cardsLoaded = false;
    private LiveRoomDynamicCardWrapImpl cardWrap;

    @Override
    public void onLazyLoad() {
        // Expects getHeaderView to have created container already, since cardWrap is looked up
        // inside it.
        if (cardsLoaded) {
            return;
        }
        cardWrap = container.findViewById(R.id.layout_cards);
        cardWrap.refreshChildren();
        cardsLoaded = true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_room;
    }

    @Override
    public List<CardItem> parseData(String json) {
        RespRoomWrapper wrapper = JsonParser.getInstance().fromJson(json, RespRoomWrapper.class);
        List<CardItem> cards = new ArrayList<>();
        // Each room becomes a CardItem with the value 45 and the room, in response order. Three
        // rooms give three items, and an empty room list gives an empty list.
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
    public View getHeaderView() {
        // Inflated once with no parent and then reused, so repeated calls return the same header
        // and cardWrap keeps pointing at its card view.
        if (container == null) {
            container = (ViewGroup) LayoutInflater.from(getContext())
                    .inflate(R.layout.fragment_live_room_header, null);
            cardWrap = container.findViewById(R.id.layout_cards);
        }
        return container;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // The column count comes from AppConfig.
        return new GridLayoutManager(getContext(), AppConfig.getInstance().getGridSpanCount());
    }

    @Override
    public String getRequestUrl() {
        return "/api/live/getList.do";
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // After the base list refresh, refreshes only those direct children of the header that
        // implement Refreshable, then the card wrap.
        if (container != null) {
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i) instanceof Refreshable) {
                    ((Refreshable) container.getChildAt(i)).onRefresh();
                }
            }
        }
        cardWrap.refreshChildren();
    }
}
