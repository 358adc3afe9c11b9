/*
 * Requests the drama list ordered by hits and turns each page into cards, choosing the card type
 * by position. It also reacts on the main thread to DataState events, locating the matching card
 * by drama id.
 */
package com.galvivo.module;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dandanaixc.android.R;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListFragment;
import com.galvivo.request.net.data.DramaBean;
import com.galvivo.request.net.data.DramaListResponse;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.cards.CardFactoryProvider;
import app.events.DataState;
import app.utils.JsonParser;

/** The "planet" tab: a feed of the most watched movies, the first one of each page as a large card. */
public class FragmentPlanet extends BaseListFragment {
    private static final int CARD_PLANET = 39;
    private static final int CARD_PLANET_LARGE = 40;

    @Override
    protected int getLayoutId() {
        return R.layout.base_list_layout;
    }

    @Override
    public String getRequestUrl() {
        return "/api/v3/drama/list";
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("orderBy", "hits");
        return params;
    }

    @Override
    public CardFactory<?, ?> getCardFactory() {
        return CardFactoryProvider.getInstance();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    public boolean isObserverEnabled() {
        return true;
    }

    /** Like (2) and dislike (3) name the drama in key: like keeps its card and moves on, dislike drops it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataState(DataState state) {
        LinearLayoutManager layout = (LinearLayoutManager) listHelper.recyclerView.getLayoutManager();
        List<CardItem> items = getItems();
        int current = 0;
        // Finds the first card whose drama id, as text, equals state.key. Every item is cast to
        // DramaBean, so the list must hold only drama cards.
        while (current < items.size() && !String.valueOf(((DramaBean) items.get(current).data).getId()).equals(state.key)) {
            current++;
        }
        // When no card matches, for example for a drama on a page not loaded yet, the event is
        // ignored; so are types other than 2 and 3.
        if (current >= items.size()) {
            return;
        }
        if (state.type == 2) {
            // Puts the card after the matched one at the top of the list, with no offset.
            layout.scrollToPositionWithOffset(current + 1, 0);
        } else if (state.type == 3) {
            // Removes the item from the backing list first, then notifies the adapter at the same
            // index so that only that row goes away, without a reload.
            items.remove(current);
            listHelper.adapter.notifyItemRemoved(current);
        }
    }

    @Override
    public List<CardItem> parseData(String json) {
        List<CardItem> items = new ArrayList<>();
        DramaListResponse response = JsonParser.getInstance().fromJson(json, DramaListResponse.class);
        // A missing response, data or list yields an empty page instead of an error.
        if (response == null || response.getData() == null || response.getData().getList() == null) {
            return items;
        }
        List<DramaBean> list = response.getData().getList();
        for (int i = 0; i < list.size(); i++) {
            // Each card carries its DramaBean as data, which onDataState later reads back to match
            // ids.
            items.add(new CardItem(i == 0 ? CARD_PLANET_LARGE : CARD_PLANET, list.get(i)));
        }
        return items;
    }
}
