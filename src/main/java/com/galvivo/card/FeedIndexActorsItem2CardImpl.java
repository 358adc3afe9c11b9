/*
 * Same actor item as FeedIndexActorsItemCardImpl, binding and clicks included, but inflated from
 * the feed_index_actors_item_2_card_impl layout.
 */
package com.galvivo.card;

import android.content.Context;

import com.dandanaixc.android.R;

public class FeedIndexActorsItem2CardImpl extends FeedIndexActorsItemCardImpl {

    public FeedIndexActorsItem2CardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_index_actors_item_2_card_impl;
    }
}
