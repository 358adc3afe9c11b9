package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;

import com.dandanaixc.android.R;

/** A movie tile of a two-column section on the home feed: landscape cover with name and brief. */
public class FeedIndexDynamicItemViewCard1 extends FeedIndexDynamicItemViewCard0 {

    public FeedIndexDynamicItemViewCard1(Context context) {
        super(context);
    }

    public FeedIndexDynamicItemViewCard1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedIndexDynamicItemViewCard1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_feed_index_dynamic_item_1;
    }
}
