/*
 * Same tag item as FeedIndexClassesItemCardImpl, binding and clicks included, but inflated from
 * the feed_index_classes_card_2_item layout.
 */
package com.galvivo.card;

import android.content.Context;

import com.dandanaixc.android.R;

public class FeedIndexClassesItem2CardImpl extends FeedIndexClassesItemCardImpl {

    public FeedIndexClassesItem2CardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_index_classes_card_2_item;
    }
}
