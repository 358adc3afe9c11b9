package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;

import com.dandanaixc.android.R;

/** A movie tile of a two-column section on the home feed: tall cover with the name over it. */
public class FeedIndexDynamicItemViewCard2 extends FeedIndexDynamicItemViewCard0 {

    public FeedIndexDynamicItemViewCard2(Context context) {
        super(context);
    }

    public FeedIndexDynamicItemViewCard2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedIndexDynamicItemViewCard2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_feed_index_dynamic_item_2;
    }
}
