/*
 * Supplies ViewPager pages from a list of CardItem objects, building one card per page through the
 * shared CardFactory. Each page's view is recorded by position in a map that callers can read. The
 * view that instantiateItem returns also serves as the page key that isViewFromObject compares
 * against.
 */
package com.galvivo.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;
import com.galvivo.adapter.core.CardView2;

import app.cards.CardFactoryProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewPagerAdapter extends PagerAdapter {
    protected List<CardItem> items = new ArrayList<>();
    private CardFactory cardFactory = CardFactoryProvider.getInstance();

    /**
     * Returns the live map, not a copy, holding the latest view built for each position.
     */
    public Map<Integer, View> getViewCache() {
        return viewCache;
    }

    private Map<Integer, View> viewCache = new HashMap<>();

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The identity check works because instantiateItem returns the card's view as the key
        // object.
        return view==object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        CardView2 cardView = cardFactory.createCard(container.getContext(), items.get(position).cardType);
        container.addView(cardView.getView());
        cardView.bindData(items.get(position));
        // A position instantiated again replaces its earlier entry.
        viewCache.put(position, cardView.getView());
        return cardView.getView();
    }
}
