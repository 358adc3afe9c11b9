/*
 * Gives the minimum IBaseListInterface answers for a list that has nothing to fetch: a local
 * request type, no URL, the shared card factory, and a parse step that yields nothing, so no cards
 * ever come out of parsing.
 */
package com.galvivo.base;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;

import app.cards.CardFactoryProvider;

import java.util.ArrayList;
import java.util.List;

/** A list owner with nothing to load: cards come from the shared factory, clicks go to onCardItemClick. */
public class SimpleBaseListInterfaceImpl implements IBaseListInterface {

    @Override
    public String getRequestUrl() {
        return null;
    }

    @Override
    public BaseListHelper.RequestType getRequestType() {
        return BaseListHelper.RequestType.REQUEST_LOCAL;
    }

    @Override
    public CardFactory<?, ?> getCardFactory() {
        return CardFactoryProvider.getInstance();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Returns null, so this owner supplies no layout manager of its own.
        return null;
    }

    @Override
    public List<CardItem> parseData(String json) {
        // Each call returns a new empty list, whatever string is passed in.
        return new ArrayList<>();
    }

    @Override
    public void onCardItemClick(int position, Object data, AbsCardItemView view) {
    }
}
