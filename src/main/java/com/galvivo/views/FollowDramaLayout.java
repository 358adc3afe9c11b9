/*
 * A horizontal strip of followed dramas, read from FavoriteStore. initView starts the load with
 * this view as the callback. onLoaded hides the strip when nothing comes back and serializes the
 * records to JSON for the list helper. parseData turns that JSON back into cards of type 48. The
 * list has no request URL and auto load is off, so it changes only through onLoaded.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.utils.JsonParser;
import app.cards.CardFactoryProvider;
import app.db.model.DataRecord;
import app.playrecord.FavoriteStore;
import com.dandanaixc.android.R;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.base.BaseListLayout;

import java.util.ArrayList;
import java.util.List;

import app.utils.CollectionUtils;

public class FollowDramaLayout extends BaseListLayout implements FavoriteStore.LoadCallback {
    public FollowDramaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isEmptyViewEnabled() {
        return false;
    }

    @Override
    public void initView() {
        loadFollowDramas();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public List<CardItem> parseData(String body) {
        List<CardItem> result = new ArrayList<>();
        // Reads the JSON written in onLoaded; an empty array yields an empty card list.
        List<DataRecord> list = JsonParser.getInstance().fromJsonList(body, DataRecord.class);
        for (int i = 0; i < list.size(); i++) {
            CardItem item = new CardItem();
            item.setData(list.get(i));
            item.setCardType(48);
            result.add(item);
        }
        return result;
    }

    public void loadFollowDramas() {
        // Passes 0 and 20 to FavoriteStore as given; the result comes back to this view through
        // onLoaded.
        FavoriteStore.loadPage(0, 20, this);
    }

    @Override
    public void onLoaded(List<DataRecord> list) {
        // A null or empty result hides the whole layout, but the list is still refreshed with the
        // serialized empty result.
        setVisibility(CollectionUtils.isEmpty(list) ? GONE : VISIBLE);
        listHelper.refresh(JsonParser.getInstance().toJson(list), true);
        // Resets the horizontal scroll so the refreshed list starts at its first item.
        listHelper.recyclerView.scrollTo(0, 0);
    }

    @Override
    public CardFactory getCardFactory() {
        return CardFactoryProvider.getInstance();
    }

    @Override
    public int getLayoutId() {
        return R.layout.follow_drama_layout;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Returns a new horizontal, non-reversed manager on every call.
        return new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public boolean isAutoLoad() {
        return false;
    }
}
